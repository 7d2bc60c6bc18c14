package Common.communication.channel;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;


public class CommChannel extends Thread{
    private final int recvPort, sendPort;
    private final CommReceiver receiver;
    /**
     * volatile so the receive thread sees a close made from another thread.
     */
    private volatile boolean killed=false;
    private DatagramSocket senderSocket, receiverSocket;
    /**
     * One packet is reused for every receive, so only the receive thread may touch it.
     */
    private DatagramPacket incommingPackage;
    /**
     * Datagrams longer than the buffer are cut to its size by DatagramSocket.
     */
    private static final int RECEIVER_BUFFER_SIZE=64;
    private final int bufferSize;

    public CommChannel(int recvPort, int sendPort, CommReceiver receiver) throws Exception {
        this(recvPort, sendPort, receiver, RECEIVER_BUFFER_SIZE);
    }

    public CommChannel(int recvPort, int sendPort, CommReceiver receiver, int bufferSize) throws Exception {
        this.recvPort = recvPort;
        this.sendPort = sendPort;
        this.receiver=receiver;
        this.bufferSize=bufferSize;
        init();
    }

    private void init() throws Exception{
        receiverSocket = new DatagramSocket(recvPort);
        // A timeout of 0 blocks without limit.
        receiverSocket.setSoTimeout(0);
        receiverSocket.setReceiveBufferSize(bufferSize);
        senderSocket = new DatagramSocket();
        incommingPackage = new DatagramPacket(new byte[bufferSize],bufferSize);
        this.setName("Comm channel: "+Integer.toString(recvPort));
        // The thread starts last, after every field and socket is set.
        start();
    }

    public void run(){
        while (!killed) {
            provideService();
        }
    }

    private void provideService() {
        try {
            receiverSocket.receive(incommingPackage);
            // Copies exactly getLength bytes, because the shared buffer may still hold bytes from
            // an earlier, longer packet.
            byte[] data = new byte[incommingPackage.getLength()];
            System.arraycopy(incommingPackage.getData(),0,data,0,data.length);
            receiver.setMessage(incommingPackage.getAddress().getHostAddress(), data);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void send(byte[] data){
        send("127.0.0.1", sendPort, data);
    }

    /**
     * Errors such as an unknown host are printed, not thrown.
     */
    public void send(String ip, int port, byte[] data){
        try{
            DatagramPacket dpn = new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
            senderSocket.send(dpn);
        }
        catch (Exception ex) {ex.printStackTrace();}
    }

    public void close(){
        killed=true;
        receiverSocket.close();
        senderSocket.close();
    }

    public int getRecvPort(){
        return recvPort;
    }
}
