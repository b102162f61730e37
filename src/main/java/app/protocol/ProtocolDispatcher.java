/*
 * Routes protocol messages to processors by a type code read from each message's first element.
 * initMap builds the code-to-processor table, with codes 2 to 6, 14 to 18 and 20 to 22 sharing one
 * processor; processData reads the header to set currentType and then calls the matching
 * processor. setTCPConnectController should run before initMap, because initMap hands the
 * heartbeat processor whatever connector is held at that moment.
 */
package app.protocol;

import android.os.Message;

import com.talrotia.library.android.util.LibUiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import app.talrotia.widget.Quote108Loader;
import app.quote.process.BatchQuoteProcessor;
import app.push.PushMessageProcessor;
import app.trade.TradeProcessor;
import heartbeat.HeartbeatMonitor;
import net.valsarex.TcpSessionHandler;
import quote.net.TcpConnector;

public class ProtocolDispatcher {
	/** 广播消息处理器 */
	BatchQuoteProcessor brokerProcessor = new BatchQuoteProcessor();
	/** 订单协议 */
	PushMessageProcessor orderProcessor = new PushMessageProcessor();
	/** 协议 8 */
	TradeProcessor tradeProcessor = new TradeProcessor();
	/** 帐户协议 10 */
	TcpSessionHandler accountProcessor = new TcpSessionHandler();
	/** 心跳协议 */
	HeartbeatMonitor heartBeatProcessor;
	/** 类型与处理器的映射 */
	Map processorMap;
	/** 处理器 */
	ProtocolProcessor currentProcessor;
	/** 当前处理类型种类 */
	String currentType;

	TcpConnector tcpController;
	/** 协议代号 */
	private int protocolId;

	public ProtocolDispatcher(int protocolId) {
		this.protocolId = protocolId;
		heartBeatProcessor = HeartbeatMonitor.getInstance(protocolId);
	}

	/**
	 * Unless network errors are set to be skipped, posts a message with what=1 to the trade
	 * processor's handler, carrying the first code, or 0 when no code is given.
	 */
	public static void processorNetError(int total, int... codes) {
		if (LibUiUtils.skipNetError) {
			return;
		}
		int errorCode = 0;
		if (codes != null && codes.length > 0)
			errorCode = codes[0];
		Message message = new Message();
		message.what = 1;
		message.obj = errorCode;
		TradeProcessor.handler.sendMessage(message);
	}

	public HeartbeatMonitor getHeartBeatProcessor() {
		return heartBeatProcessor;
	}

	public void initMap() {
		processorMap = new HashMap();
		processorMap.put("0", heartBeatProcessor);
		heartBeatProcessor.setTCPConnectController(tcpController);
		processorMap.put("1", brokerProcessor);
		processorMap.put("2", orderProcessor);
		processorMap.put("3", orderProcessor);
		processorMap.put("4", orderProcessor);
		processorMap.put("5", orderProcessor);
		processorMap.put("6", orderProcessor);
		processorMap.put("14", orderProcessor);
		processorMap.put("15", orderProcessor);
		processorMap.put("16", orderProcessor);
		processorMap.put("17", orderProcessor);
		processorMap.put("18", orderProcessor);
		processorMap.put("20", orderProcessor);
		processorMap.put("21", orderProcessor);
		processorMap.put("22", orderProcessor);
		processorMap.put("8", tradeProcessor);
		processorMap.put("10", accountProcessor);
	}

	public void processData(Vector pProtocol) {
		readHeader(pProtocol);
		// A type with no entry gives a null processor; the NullPointerException from process is
		// caught and printed, so that message is dropped.
		currentProcessor = (ProtocolProcessor) processorMap.get(currentType);
		try {
			currentProcessor.process(pProtocol);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void readHeader(Vector pVector) {
		if (pVector == null || pVector.size() == 0)
			return;
		// The type is the second comma-separated field of the first element, e.g. "X,8,..." gives
		// "8"; a field containing "|" leaves currentType at the previous message's value.
		String type = ((String) pVector.get(0)).split(",")[1];
		if (!type.contains("|")) {
			currentType = type;
		}
	}

	public void setBrokerNameSender(Quote108Loader sender) {
		brokerProcessor.setBrokerNameSender(sender);
	}

	public void setTCPConnectController(TcpConnector pTcpController) {
		tcpController = pTcpController;
		tradeProcessor.setTCPConnectController(tcpController);
		accountProcessor.setTCPConnectController(tcpController);
		brokerProcessor.setBrokerNameSender(tcpController.getBns());
	}
}
