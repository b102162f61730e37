/*
 * Reads length-framed messages from a socket on this thread and passes them to a second thread
 * that feeds ProtocolDispatcher.processData. Each message is a header line ending in '\n' whose
 * first comma-separated field is the body length in bytes; the body is decoded as UTF-8 and split
 * into lines. The header and body lines go into a Vector taken from storageQueue, and that Vector
 * is placed on receiveQueue. ProcessLoop drains receiveQueue and puts a new Vector back into the
 * pool each time. The running flag ends both loops, and an IOException ends reading and may ask
 * TcpConnector to reconnect.
 */
package quote.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Vector;

import app.talrotia.widget.MessageQueue;
import app.protocol.ProtocolDispatcher;
import heartbeat.HeartbeatMonitor;

public class ReceiveThread extends Thread {
	DataInputStream inputStream;
	Socket socket = new Socket();
	private boolean running = false;
	ProtocolDispatcher processorController;
	TcpConnector connectController;

	private boolean needNotifyHb = false;
	MessageQueue storageQueue;
	MessageQueue receiveQueue;
	private int tcpType = 0;

	/**
	 * The process loop thread starts here, before run, so processorController must be set before
	 * start() to give the loop a target for the first message.
	 */
	public ReceiveThread(Socket inputStream) {
		ProcessLoop processLoop = new ProcessLoop();
		Thread loopThread = new Thread(processLoop);
		storageQueue = new MessageQueue();
		this.socket = inputStream;
		running = true;
		// Pool of 30 empty Vectors; receive fills one per message.
		for (int i = 0; i < 30; i++) {
			Vector storage = new Vector();
			storageQueue.enqueue(storage);
		}
		receiveQueue = new MessageQueue();
		processLoop.setReceiveQueue(receiveQueue);
		processLoop.setStorageQueue(storageQueue);
		loopThread.start();
	}

	public void destroy() {
		running = false;
	}

	/**
	 * Example: a header "12,x\n" makes the next 12 bytes the body. A null header throws
	 * EOFException, which ends run. A blank header returns false and leaves storage unchanged.
	 * Errors other than IOException, such as a non-numeric length, are printed and leave only the
	 * header in storage.
	 */
	public boolean readData(Vector storage) throws IOException {
		String header = readHeader();
		if (header == null)
			throw new EOFException();
		if (header.trim().equals(""))
			return false;
		storage.add(header);
		try{
			int size = Integer.valueOf(header.split(",")[0]).intValue();
			byte body[] = readBody(size);
			String content = null;
			try {
				content = new String(body, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return false;
			}		
			String[] lines = content.split("\n");
			for (int i = 0; i < lines.length; i++) {
				storage.add(lines[i]);
			}
		}catch(IOException e){
			throw e;
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Reads exactly size bytes, at most 8192 per read, so 20000 bytes take at least three reads.
	 * End of stream before that throws EOFException, and a size of 0 gives an empty array.
	 */
	private byte[] readBody(int size) throws IOException {
		if (size < 0)
			throw new IOException("Invalid message size: " + size);
		byte chunk[] = new byte[Math.min(size, 8192)];
		ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
		int remaining = size;
		while (remaining > 0) {
			int n = inputStream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			body.write(chunk, 0, n);
			remaining -= n;
		}
		return body.toByteArray();
	}

	/**
	 * Reads one byte at a time up to and including '\n' and decodes the result as UTF-8. End of
	 * stream, or any error, gives null.
	 */
	public String readHeader() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			while (true) {
				byte b = (byte) inputStream.read();
				if (b == -1)
					return null;
				outputStream.write(b);
				if (b == '\n') {
					break;
				}
			}
			byte message[] = outputStream.toByteArray();
			String header = new String(message, "UTF-8");
			outputStream.flush();
			outputStream.close();
			return header;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public void receive() throws IOException {
		try {
			Vector output = (Vector) storageQueue.dequeue();
			readData(output);
			// On an empty read the Vector is returned to storageQueue without being handed on.
			if (output.size() == 0) {
				storageQueue.enqueue(output);
				return;
			}
			receiveQueue.enqueue(output);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			// The stream is wrapped only on the first run.
			if (inputStream == null)
				inputStream = new DataInputStream(socket.getInputStream());

			while (running) {/* Continue receiving messages from the server while */
				receive();
			}// running & no errors.

		} catch (IOException e) {
			// Only a logged-in link that the server or the network dropped reconnects; a socket
			// that the app closed itself (logout, clearOldConnection) or a refused login does not.
			if (connectController != null && connectController.loggedIn && !socket.isClosed()) {
				System.err.println("IQ Client receives network exception");
				e.printStackTrace();
				connectController.notifyDisconnect(System.currentTimeMillis());
			}
		}
	}

	/**
	 * When set, the next message the process loop finishes resets the HeartbeatMonitor counter for
	 * tcpType once, and then the flag clears.
	 */
	public void setNeedNotifyHb(boolean needNotifyHb) {
		this.needNotifyHb = needNotifyHb;
	}
	public void setProcessorController(ProtocolDispatcher processorController) {
		this.processorController = processorController;
	}
	public void setTCPConnectController(TcpConnector controller) {
		this.connectController = controller;
	}
	public void setTCPSocket(Socket socket) {
		this.socket = socket;
	}

	public void setTcpType(int type) {
		this.tcpType = type;
	}

	/**
	 * Runs on its own thread and hands each filled Vector to processorController.processData. It
	 * returns a new Vector to storageQueue for every item it takes, including a null, so the pool
	 * keeps its size.
	 */
	class ProcessLoop implements Runnable {
		MessageQueue receiveQueue;
		MessageQueue storageQueue;

		@Override
		public void run() {
			while (running) {
				try {
					Vector value = (Vector) receiveQueue.dequeue();
					if (value == null) {
						storageQueue.enqueue(new Vector<String>());
						continue;
					}
					processorController.processData(value);
					storageQueue.enqueue(new Vector());
					if (needNotifyHb) {
						HeartbeatMonitor.getInstance(tcpType).resetCounterNum();
						needNotifyHb = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void setReceiveQueue(MessageQueue receiveQueue) {
			this.receiveQueue = receiveQueue;
		}

		public void setStorageQueue(MessageQueue storageQueues) {
			this.storageQueue = storageQueues;
		}
	}
}
