package app.tcp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class TcpClient {
    // DEBUG
    public static final String TAG = "a";
    private MessageListener listener = null;
    private boolean running = false;
    private PrintWriter writer;
    public Socket socket;
    private BufferedReader reader;

    /**
     * Declare the message received from the server
     */
    private String receivedMessage;

    /**
     * Constructor of the class. MessageListener listens for the messages
     * received from server
     */
    public TcpClient(MessageListener listener) {
        this.listener = listener;
    }

    static byte[] frameMessage(TcpClient client, String message)
            throws IOException {
        return client.buildFrame(message);
    }

    private byte[] buildFrame(String messageText)
            throws IOException {

        byte[] byteMsg = messageText.getBytes(Charset.forName("US-ASCII"));
        ByteBuffer headerBuffer = ByteBuffer.allocate(4);
        headerBuffer.order(ByteOrder.LITTLE_ENDIAN); // For Socket
        headerBuffer.putInt(messageText.length());
        byte[] header = headerBuffer.array();
        ByteBuffer byteBuff = ByteBuffer.wrap(byteMsg);
        byteBuff.order(ByteOrder.LITTLE_ENDIAN);
        byte[] body = byteBuff.array();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(header);
        output.write(body);
        byte[] finalBytes = output.toByteArray();
        Log.d(TAG, "Sending.byte: " + bytesToHex(finalBytes));
        Log.d(TAG, "Sending.string: "+new String(finalBytes,Charset.forName("US-ASCII")));
        return finalBytes;
    }
    final private char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    public String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }

        StringBuilder spacedHex = new StringBuilder();
        String result = new String(hexChars);

        for (int i = 0; i < result.length(); i++) {
            char ch = result.charAt(i);
            spacedHex.append(ch);
            if(i%2!=0){
                spacedHex.append(" ");
            }
        }
        return spacedHex.toString();
    }

    public boolean isConnect() {
        if (socket != null)
            return (socket.isBound() && socket.isConnected()) ? true : false;
        return false;
    }

    public void run() {
        running = true;
        try {
            InetAddress serverAddr = InetAddress.getByName("");
            //create a socket to make the connection with the server
            socket = new Socket(serverAddr, 8000);

            if (socket.isBound() && socket.isConnected()) {
                Log.d("TCP Client", "C: Connecting...");
            }

            try  {
                //send the message to the server
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream())), true);
                InputStream inputStream = socket.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                //receive the message which the server sends back
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int lengthMessage = -1;
                while (socket != null && socket.isBound() && socket.isConnected() && running) {
                    int data = inputStream.read();
                    buffer.write(data);
                    buffer.flush();

                    if ((buffer.toByteArray().length == 4) && lengthMessage == -1) {
                        ByteBuffer lengthBuffer = ByteBuffer.wrap(buffer.toByteArray());
                        lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        lengthMessage = lengthBuffer.getInt();
                        buffer.reset();
                    } else if (buffer.toByteArray().length == lengthMessage) {
                        receivedMessage = new String(buffer.toByteArray()).replaceAll("\t", "\n");
                        buffer.reset();
                    }

                    if ((receivedMessage != null) && (listener != null)) {
                        Log.d("TCP Client", "messageReceived");
                        listener.messageReceived(receivedMessage);
                        receivedMessage = null;
                        // the next 4 bytes hold the length of the following message
                        lengthMessage = -1;
                    }
                }
            } catch (Exception e) {
                Log.e("TCP", "S: Error", e);
            } finally {
                //the socket must be closed. It is not possible to reconnect to this socket
                // after it is closed, which means a new socket instance has to be created.
                socket.close();
                Log.d("TCP Client", "socket.close");
            }
        } catch (Exception e) {
            Log.e("TCP", "C: Error", e);
        }
    }

    /**
     * Sends the message entered by client to the server
     *
     * @param message text entered by client
     */
    public void sendMessage(final String message) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    try {
                        byte[] frame = frameMessage(TcpClient.this, message);
                        socket.getOutputStream().write(frame);
                        socket.getOutputStream().flush();
                        Log.d(TAG, "Sending: " + message + " Message Length: " + message.length());

                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "S: IOException", e);
                    }
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Close the connection and release the members
     */
    public void stopClient() {
        running = false;
        if (writer != null) {
            writer.flush();
            writer.close();
        }
        listener = null;
        reader = null;
        writer = null;
        receivedMessage = null;
        Log.d("TCP Client", "Stop TCP");
    }

    public interface MessageListener {
        void messageReceived(String message);
    }
}
