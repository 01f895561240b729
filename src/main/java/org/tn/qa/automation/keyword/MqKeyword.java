/*
 * Manages message-queue connections by alias in a static map shared by every keyword call.
 * connectAMQ closes and removes all pooled connections through clean before adding its new one.
 * createAMQQueue writes a Destination to an output reference, and sendMqMessage and getMqMessage
 * take that destination back with the alias. closeAMQ ends a connection and drops its alias;
 * keywords given an unknown alias fail at the map lookup.
 */
package org.tn.qa.automation.keyword;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;

import org.tn.qa.automation.component.mq.AMQ;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

/*******************************************************
 * 消息队列关键字<br>
 *      连接AMQ关键字AMQ连接后需要关闭，
 *      <br>如果assistant关闭后未释放队列连接则尝试释放队列连接
 ******************************************************/
public class MqKeyword {
    
    /**
     * Maps each alias to its open AMQ connection; static, so it lasts across keyword calls.
     */
    private static Map<String, AMQ> moAMQPool = new HashMap<>();
    private static ILogger logger = Logger.getLogger();
    
    /***********************************************************************************************
     * 连接MQ服务器<br>
     * <br>
     * alias: 连接的别名<br>
     * amqIp: AMQ的IP地址<br>
     * ampPort: AMQ的端口<br>
     * <br>
     * Example：try |connectMQ| _name=unit_test _ip=127.0.0.1 _port=POPO1<br>
     ************************************************************************************************/
    public static void connectAMQ(Parameter poParam) {
        String sAlias = poParam.getString("alias");
        String sAmqIP = poParam.getString("amqIp");
        String sAmqPort = poParam.getString("ampPort");
        // Closes every connection still pooled, even one under a different alias, so connecting
        // again replaces earlier connections.
        clean();
        AMQ oAMQ = new AMQ(sAmqIP, sAmqPort);
        moAMQPool.put(sAlias, oAMQ);
    }
    
    /***********************************************************************************************
     * 创建AMQ队列<br>
     * <br>
     * alias: 创建队列的连接的别名<br>
     * amq_set: 输出参数的名称<br>
     * queue: 队列的名称<br>
     * <br>
     * Example：try |createAMQQueue| alias=name queue=QueueName _dest_out=$DEST$<br>
     ************************************************************************************************/
    public static void createAMQQueue(Parameter poParam) throws JMSException {
        String sAlias = poParam.getString("alias");
        String sQueue = poParam.getString("queue");
        AMQ oAmq = moAMQPool.get(sAlias);
        // "amq_set" names the output reference that receives the created queue Destination.
        Reference<Destination> oDestination = Reference.refer(poParam.getString("amq_set"));      
        oDestination.setValue(oAmq.createQueue(sQueue));
    }
    
    /***********************************************************************************************
     * 发送消息<br>
     * <br>
     * alias: 发送消息的连接<br>
     * amq_set: 队列的名称<br>
     * request: 消息的走文<br>
     * <br>
     * Example：try |sendMqMessage| alias=name  $DEST$ request=xxxxxx<br>
     ************************************************************************************************/
    public static void sendMqMessage(Parameter poParam) {
        String sAlias = poParam.getString("alias");
        String sRequest = poParam.getString("request");
        // "amq_set" is read as an object here, so the step passes the stored destination (as with
        // $DEST$ in the example) rather than a name.
        Object oDestination = poParam.getObject("amq_set");
        AMQ oAmq = moAMQPool.get(sAlias);
        oAmq.sendMessage(sRequest, oDestination);
    }
    
    /***********************************************************************************************
     * 接收消息<br>
     * <br>
     * alias: 队列连接的别名<br>
     * amq_set: 队列的名称<br>
     * wait_time: 接收消息等待的时间<br>
     * mqMsg: 输出的模板名称<br>
     * <br>
     * Example：try |getMqMessage| alias=name  QueueName  _wait_time=1000 msg1_out=$msg1$<br>
     ************************************************************************************************/
    public static void getMqMessage(Parameter poParam) {
        String sAlias = poParam.getString("alias");
        Reference<String> oMqMsg = Reference.refer(poParam.getString("mqMsg"));      
        Object oDestination = poParam.getObject("amq_set");
        Integer iWaitTime = poParam.getInt("wait_time");
        AMQ oAmq = moAMQPool.get(sAlias);
        // Waits up to wait_time for a message on the destination and stores the returned text in
        // the mqMsg reference.
        String sMqMsg = oAmq.getMessage(oDestination, iWaitTime);
        oMqMsg.setValue(sMqMsg);
    }
    
    /***********************************************************************************************
     * 关闭MQ连接<br>
     * <br>
     * alias: 队列连接的别名<br>
     * 请尽快关闭MQ链接，释放连接<br>
     * <br>
     * Example：try |closeAMQ| alias=name <br>
     ************************************************************************************************/
    public static void closeAMQ(Parameter poParam) throws JMSException {
        String sAlias = poParam.getString("alias");
        // An unknown alias throws a NullPointerException here; close runs before remove, so a
        // failing close leaves the entry in the pool.
        moAMQPool.get(sAlias).close();
        moAMQPool.remove(sAlias);
    }
    
    /** 
     * <br>容错</br>
     * 未关闭需要释放链接，
     * <br>释放Map中存储的MQ连接</br>
     * */
    public static void clean() {
        // Logs each leftover alias before closing and removing its connection.
        for (String sConnector : moAMQPool.keySet()) {
            logger.info("存在未关闭的AMQ连接，别名=" + sConnector);
            moAMQPool.get(sConnector).close();
            moAMQPool.remove(sConnector);
        }
    }
}
