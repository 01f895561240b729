/*
 * Starts an in-memory ActiveMQ broker for the class and drives MqKeyword through connect, create
 * queue, send, receive and close, all under the alias "mq". createAMQQueue stores the destination
 * it makes as the reference variable "mqDest". That object, read back with Reference.referValue,
 * is what each send and receive takes as "amq_set". The two receives return the messages in the
 * order they were sent.
 */
package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import org.apache.activemq.broker.BrokerService;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.tn.qa.automation.param.Reference;

public class MqKeywordTest {

	private BrokerService moBroker;

	@BeforeClass
	public void startBroker() throws Exception {
		moBroker = new BrokerService();
		// With no persistence and no JMX the broker keeps everything in memory and leaves nothing
		// behind between runs.
		moBroker.setPersistent(false);
		moBroker.setUseJmx(false);
		// Port 0 lets the system pick a free port, and the test reads the bound port back from
		// this first connector.
		moBroker.addConnector("tcp://127.0.0.1:0");
		moBroker.start();
	}

	/**
	 * alwaysRun stops the broker even when the test fails.
	 */
	@AfterClass(alwaysRun = true)
	public void stopBroker() throws Exception {
		moBroker.stop();
	}

	@Test
	public void sendsAndReceivesMessages() throws Exception {
		int iPort = moBroker.getTransportConnectors().get(0).getConnectUri().getPort();
		MqKeyword.connectAMQ(param("alias", "mq", "amqIp", "127.0.0.1", "ampPort", String.valueOf(iPort)));
		MqKeyword.createAMQQueue(param("alias", "mq", "queue", "orders", "amq_set", "mqDest"));
		Object oDest = Reference.referValue("mqDest");
		MqKeyword.sendMqMessage(param("alias", "mq", "amq_set", oDest, "request", "order 1"));
		MqKeyword.sendMqMessage(param("alias", "mq", "amq_set", oDest, "request", "order 2"));
		MqKeyword.getMqMessage(param("alias", "mq", "amq_set", oDest, "wait_time", 5, "mqMsg", "mqFirst"));
		MqKeyword.getMqMessage(param("alias", "mq", "amq_set", oDest, "wait_time", 5, "mqMsg", "mqSecond"));
		Assert.assertEquals(Reference.referValue("mqFirst"), "order 1");
		Assert.assertEquals(Reference.referValue("mqSecond"), "order 2");
		// a queue name instead of the queue sends nothing, so the next receive times out
		MqKeyword.sendMqMessage(param("alias", "mq", "amq_set", "orders", "request", "order 3"));
		// Only the queue name was given on the last send, so nothing is queued and the one-unit
		// wait ends in a RuntimeException.
		Assert.expectThrows(RuntimeException.class,
				() -> MqKeyword.getMqMessage(param("alias", "mq", "amq_set", oDest, "wait_time", 1, "mqMsg", "mqThird")));
		MqKeyword.closeAMQ(param("alias", "mq"));
	}
}
