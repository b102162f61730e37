package app.tcp;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

public class TcpSessionManager {
    public TcpClient client;
    private DataListener listener;

    public TcpSessionManager(DataListener listener){
        this.listener=listener;
        //creates a ConnectTask and executes it on another thread
        new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    public  boolean isConnect() {
        if (client == null)
            return false;
        if (client.isConnect())
            return true;
        else return false;
    }
    public  void onDestroy() {
        if (client != null)
            client.stopClient();
        client = null;
    }

    public void regCode(String code) {
        if ((this.client != null) && (!TextUtils.isEmpty(code))) {
            this.client.sendMessage("REGISTER=" + code);
        }
    }

    public void unRegCode(String code) {

        if ((this.client != null) && (!TextUtils.isEmpty(code))) {
            this.client.sendMessage("UNREGISTER=" + code);
        }
    }

    public interface DataListener{
        void dataReceived(String message);
    }
    public class ConnectTask extends AsyncTask<String, String, TcpClient> {

        @Override
        protected TcpClient doInBackground(String... message) {
            //we create a TcpClient object
            if(client == null){
               client =  new TcpClient(new TcpClient.MessageListener() {
                    @Override
                    //here the messageReceived method is implemented
                    public void messageReceived(String message) {
                        //this method calls the onProgressUpdate
                        publishProgress(message);
                    }
                });
                // run() connects and then reads until the connection ends, so it reads on a thread
                // of its own and the login goes out as soon as the socket is connected.
                Thread connection = new Thread(client::run);
                connection.start();
                try {
                    while (connection.isAlive() && !isConnect()) {
                        Thread.sleep(10);
                    }
                    if(client != null) {
                        String token =  createValidToken(Calendar.getInstance().getTime(), "");
                        client.sendMessage("LOGIN=" + token);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            listener.dataReceived(values[0]);
        }
    }



   public static String createValidToken(Date currentDate, String uid){
       SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
       String _31Aug12hr = "20180822-100000";
       String dateSxtnMt;
       try{
            dateSxtnMt = sdf.format(sdf.parse(_31Aug12hr));
       } catch (ParseException e) {
           e.printStackTrace();
           dateSxtnMt = sdf.format(currentDate);
       }
       String hash  = md5Hex(uid + dateSxtnMt);
       return dateSxtnMt +"-" +hash;
    }

    private static String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(message.getBytes(Charset.forName("US-ASCII")));
            StringBuilder hex = new StringBuilder();
            for (byte aDigest : digest) {
                String h = Integer.toHexString(0xFF & aDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hex.append(h);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
