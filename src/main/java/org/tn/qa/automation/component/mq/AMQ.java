/*
 * Wraps one ActiveMQ connection and one session for sending and receiving text messages on queues.
 * The constructor connects at once, so a new instance is ready to use. createQueue, sendMessage
 * and getMessage all share that non-transacted, auto-acknowledging session, and close releases the
 * session and then the connection. Every JMS failure is rethrown unchecked as a RuntimeException.
 */
package org.tn.qa.automation.component.mq;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

public class AMQ {

    private Connection moConnection = null;
    private Session session = null;
    private String mAmqIp;
    private String mAmqPort;
    private static String mText;
    public static ILogger logger = Logger.getLogger();

    public AMQ(String psIp, String psPort) {
        mAmqIp = psIp;
        mAmqPort = psPort;
        connect();// 连接到AMQ实例
    }

    private void connect() {
        String url = "tcp://" + mAmqIp + ":" + mAmqPort;
        try {
            ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(url);
            moConnection = connectionFactory.createConnection();
            // The connection is started before any consumer exists; under JMS, an unstarted
            // connection delivers nothing to receive.
            moConnection.start();
            session = moConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        } catch (JMSException e) {
            throw new RuntimeException("连接AMQ失败！请确认amq地址<" + mAmqIp + ">,amq端口号<" + mAmqPort + ">是否正确！", e);
        }
    }

    public void close() {
        try {
            // The session is closed before the connection that owns it; if either call fails, the
            // steps after it are skipped and the error is rethrown.
            session.close();
            moConnection.close();
        } catch (JMSException e) {
            throw new RuntimeException("Failed to close amq.", e);
        }
    }

    public Destination createQueue(String sQueue) {
        Destination destination = null;
        try {
            destination = session.createQueue(sQueue);
        } catch (JMSException e) {
            throw new RuntimeException("Failed to connect amq queue.", e);
        }
        return destination;
    }

    public void sendMessage(String sRequest, Object oDestination) {
        MessageProducer producer = null;
        try {
            // A destination that is not a JMS Destination, null included, is skipped silently:
            // nothing is sent and no error is raised.
            if (oDestination instanceof Destination) {
                Message message = session.createTextMessage(sRequest);
                Destination destination = (Destination) oDestination;
                producer = session.createProducer(destination);
                // Each call makes its own producer and closes it in finally, so the producer is
                // released even when send fails.
                try {
                    producer.send(message);
                } finally {
                    producer.close();
                }
            }
        } catch (JMSException e) {
            throw new RuntimeException("发送AQM消息失败！消息内容为<" + sRequest + ">." + e);
        }
    }

    public String getMessage(Object oDestination, Integer waitTime) {

        Destination destination = (Destination) oDestination;

        // Each call opens a fresh consumer, and try-with-resources closes it after a single
        // receive.
        try (MessageConsumer consumer = session.createConsumer(destination)) {
            // waitTime is in seconds, so 5 becomes a 5000 ms wait; under JMS, 0 waits with no
            // limit.
            Message message = consumer.receive(1000 * waitTime);
            // On timeout, receive returns null and getText fails; that failure, like a non-text
            // message, is rethrown as the RuntimeException below.
            return ((TextMessage) message).getText();

        } catch (Exception e) {
            throw new RuntimeException("接受AQM消息失败！" + e);
        }
    }
}
