/*
 * Runs one Esptouch task from the command line with a fixed SSID, BSSID and password. At the same
 * time it listens for UDP datagrams on ModuleManager.LOCAL_PORT and prints each one as grouped
 * hex. The two threads share no state and run in no set order. main returns after starting both,
 * and the listener loop never ends, so the process keeps running.
 */
package com.espressif.iot.esptouch;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.espressif.iot.esptouch.util.EspNetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class Main
{

    
    /**
     * Serves as both the receive array size and the socket's receive buffer size; a datagram
     * longer than 8192 bytes is cut to the array length.
     */
    private static int SO_BUFSIZE = 8*1024;
    private static boolean SO_REUSEADDR = true;
    private static boolean  SO_BROADCAST = true;
    private static int trafficType = 0x10;
    public static final int MINIMUM_DELAY = 0x10;
    public static void main(String[] args)
    {
        InetAddress ipa = EspNetUtil.getLocalInetAddress();
        String localInetAddress = ipa.getHostAddress();
        
        final IEsptouchTask mEsptouchTask = new EsptouchTask("ExampleAP", "02:00:00:00:00:01", "YOUR_WIFI_PASSWORD", false, localInetAddress);
        
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                System.out.println("##uu "+"##EsptouchManager.startScan ssis:"+"ExampleAP"+" pass:"+"YOUR_WIFI_PASSWORD");
                            
                mEsptouchTask.executeForResults(1);
                
            }
        }).start();
        
        
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                byte[] buf = new byte[SO_BUFSIZE];
                DatagramSocket server = null;
                try
                {
                    // Created unbound so that the reuse-address and other options can be set
                    // before bind, since reuse-address only takes effect when set before binding.
                    server = new DatagramSocket(null);
                    //如果是本地广播地址，需要设置此 下面属性。
                    server.setBroadcast(SO_BROADCAST);
                    
                    server.setReceiveBufferSize(SO_BUFSIZE);
                    server.setTrafficClass(trafficType);
                    server.setReuseAddress(SO_REUSEADDR);
                    server.bind(new InetSocketAddress(ModuleManager.LOCAL_PORT));
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    // A failing receive only prints its stack trace, and the loop tries again.
                    while (true)
                    {
                        try
                        {
                            if (!server.isClosed())
                            {
                                server.receive(packet);
                                
                                server.getLocalPort();
                                
                                // 深度拷贝 符合条件的数据。
                                byte[] src = new byte[packet.getLength()];
                                // Only this datagram's bytes are copied, because the packet's
                                // array is reused and may still hold bytes from an earlier, longer
                                // one.
                                System.arraycopy(packet.getData(), 0, src, 0, packet.getLength());
                                String msg = toHexStringForOpen(src);
                                System.err.println("===== recv:"+msg);
 
                            }
                        }
                        catch (SocketTimeoutException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        
                    }
                    
                }
                catch (SocketException e1)
                {
                    e1.printStackTrace();
                }
                
            }
        }).start();
    }
    
    
    /**
     * 把16进制字节数组转换为16进制的字符串
     */

    public static String toHexStringForOpen(byte[] b)
    {
        StringBuffer buffer = new StringBuffer();
        // A null array gives an empty string.
        if (b != null)
        {
            for (int i = 0; i < b.length; i++)
            {
                String hex = Integer.toHexString(0xff & b[i]);
                if (hex.length() == 1)
                    hex = "0" + hex;
                // A space follows indexes 0, 2, 4, 12, 18, 22, 30, 32, length-3 and the last
                // index, and all other bytes are joined. A long payload therefore splits as [0]
                // [1-2] [3-4] [5-12] [13-18] [19-22] [23-30] [31-32] [33..len-3] [len-2..len-1].
                // In short arrays the tail range overlaps: for bytes 01 02 03 04, only index 0
                // gets a space, giving "01 020304".
                if ((i > 0 && i < 2) || (i > 2 && i < 4) || (i > 4 && i < 12) || (i > 12 && i < 18) || (i > 18 && i < 22) || (i > 22 && i < 30) || (i > 30 && i < 32) || (i > 32 && i < b.length - 3) || (i > b.length - 3 && i < b.length - 1))
                {
                    buffer.append(hex);
                }
                
                else
                {
                    buffer.append(hex + " ");
                }
            }
            
        }
        return buffer.toString();
        
    }
}
