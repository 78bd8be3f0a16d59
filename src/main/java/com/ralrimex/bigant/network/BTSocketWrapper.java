package com.ralrimex.bigant.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;

/**
 * socket io wrapper for i/o operation
 * 
 */
public class BTSocketWrapper {
	Object mLocker = new Object();

	
	static long mWritenBytes = 0;
	static long mReadedBytes = 0;
	
	Socket mSocket = null;
	OutputStream mOutputStream = null;
	InputStream mInputStream = null;

	boolean mIsConnecting;
	boolean mIsConnected;

	String mHost;
	int mPort;


	/**
	 * @return the mReadedBytes
	 */
	public static long getReadedBytes() {
		return mReadedBytes;
	}


	/**
	 * @return the mWritenBytes
	 */
	public static long getWritenBytes() {
		return mWritenBytes;
	}


	SocketChannel mChannl;

	/**
	 * 释放会话资源
	 */
	public void close() {

		try {
			mIsConnected = false;
			mIsConnecting = false;
			if (mSocket != null) {
				// Shutting down input makes a read blocked on the reader thread return end of
				// stream. The reader then reports a disconnect. A socket that is not connected, or
				// is shut down already, can't be shut down, but is still closed below.
				try {
					mSocket.shutdownOutput();
					mSocket.shutdownInput();
				} catch (IOException e) {
				}

				if (mOutputStream != null) {
					mOutputStream.close();
				}

				if (mInputStream != null) {
					mInputStream.close();
				}

				mSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared again here so both flags end false even when a shutdown or close call
			// throws.
			mIsConnected = false;
			mIsConnecting = false;
		}
	}

	/**
	 * 连接到指定的主机
	 * 
	 * @param host
	 *            IP地址或主机名
	 * @param port
	 *            端口号
	 * 
	 */
	public synchronized boolean connect(String host, int port, int timeout) {

		// While a connect is marked in progress, no new socket is opened and only the current flag
		// is returned.
		if (!mIsConnecting) {
			mIsConnecting = true;
			try {

				/**
				 * 该函数会阻塞线程，直到连接成功
				 */
				mSocket = new Socket();
				// Blocks until the connect succeeds or fails, or timeout ms pass (0: no limit).
				mSocket.connect(new InetSocketAddress(host, port), timeout);
				
				mInputStream = mSocket.getInputStream();
				mOutputStream = mSocket.getOutputStream();

				mHost = host;
				mPort = port;

				mIsConnected = mSocket.isConnected();
			} catch (IOException e) {
				e.printStackTrace();
				mIsConnected = false;
			} finally {
				// The attempt is over, so a later connect (another server, a reconnect) tries again.
				mIsConnecting = false;
			}
		}

		return mIsConnected;
	}

	public synchronized boolean isConnected() {
		return mIsConnected;
	}

	/**
	 * 从当前的套接字接收尝试的数据量
	 * 
	 * @param in
	 *            对将保存传入数据的数据缓存的引用
	 * 
	 */
	public int read(byte[] in) {
		// Returns 0 when not connected or on an exception, -1 at end of stream, and otherwise the
		// byte count.
		int readed = 0;

		if (mIsConnected && mInputStream != null) {
			try {
				readed = mInputStream.read(in);
				if (readed > 0) {
					mReadedBytes += readed;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return readed;
	}

	/**
	 * 发送数据到连接的套接字
	 * 
	 * @param out
	 *            包含要发送的数据数据缓存的引用。
	 * 
	 */
	public int write(byte[] out) {

		// The result is either the whole array length or 0. There is never a partial count.
		int writen = 0;

		if (mIsConnected && mOutputStream != null) {
			try {
				mOutputStream.write(out);
				mOutputStream.flush();
				
				writen = out.length;
				mWritenBytes += writen;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return writen;
	}
}
