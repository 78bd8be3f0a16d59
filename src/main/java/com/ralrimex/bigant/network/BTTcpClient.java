/*
 * Runs a TCP client on four threads, all started by the constructor. Connect records the target
 * and opens mLockConnection, and the Connector thread then makes the blocking connect and posts
 * the result to mIOQueue. The Dispatcher thread drains mIOQueue, updates mConnecting and
 * mConnected under mLockVars and makes every listener call, so callbacks arrive on that one
 * thread. A successful connect opens mLockTransfer, which gates the Reader (bytes into
 * mBufferCache, parsed into responses) and the Writer (requests from mSendQueue). Shutdown sets
 * mStop, and each loop rechecks it after its 100 ms waits.
 */
package com.ralrimex.bigant.network;

import android.os.ConditionVariable;

import com.ralrimex.bigant.command.request.BTComnucationCommandRequest;
import com.ralrimex.bigant.command.response.BTComnucationCommandResponse;
import com.ralrimex.bigant.data.CDataBuffer;
import com.ralrimex.bigant.interfaces.BITcpClientListener;
import com.ralrimex.bigant.utilites.BTLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BTTcpClient {
	static String TAG = "BTTcpClient";
	private Thread mThreadConnect = null;
	private Thread mThreadRead = null;
	private Thread mThreadWrite = null;
	private Thread mThreadDispatch = null;
	
	
	/**
	 * mIOQueue carries IO_EventArgs from the worker threads to the dispatcher. mSendQueue holds
	 * requests accepted by SendRequest until the writer polls them. Both are raw types, so items
	 * are cast on removal.
	 */
	LinkedBlockingQueue mIOQueue = null;
	LinkedBlockingQueue mSendQueue = null;

	CDataBuffer mBufferCache = null;
	BTSocketWrapper mSocket = null;

	
	/**
	 * 客户端状态
	 */
	boolean mConnecting = false;
	/**
	 * Changed only by the dispatcher from Connect and Disconnect events, and by Shutdown, so it
	 * can lag behind the socket's own flag.
	 */
	boolean mConnected = false;
	String mHost = "";
	int mPort = 0;
	int mTimeout = 0;

	/**
	 * 当前锁，用于对内部状态变量的访问的锁
	 */
	Object mLockVars = null;

	/**
	 * 连接锁，用于通知连接线程进行连接操作
	 */
	ConditionVariable mLockConnection = null;
	/**
	 * 传输锁，用于通知写线程取出数据包并通过socket进行发送，或者通知读线程开始读取数据
	 */
	ConditionVariable mLockTransfer = null;

	/**
	 * mAbort is read only by isAborted. mStop ends every worker loop.
	 */
	private boolean mAbort = false;
	boolean mStop = false;

	/**
	 * 服务器相应监听器
	 */
	BITcpClientListener mListener;

	public BTTcpClient(BITcpClientListener listener) {
		mListener = listener;
		mSocket = new BTSocketWrapper();
		mIOQueue = new LinkedBlockingQueue();
		mSendQueue = new LinkedBlockingQueue();

		mLockConnection = new ConditionVariable();
		mLockTransfer = new ConditionVariable();

		mBufferCache = new CDataBuffer();
		mLockVars = new Object();

		// The threads run before any connect and idle in 100 ms waits until signalled.
		StartThreads();
	}

	private void PostResult(IO_EventArgs iOEventArgs) {

		mIOQueue.offer(iOEventArgs);

	}

	private void StartThreads() {
		mThreadConnect = new Thread(mConnectWorker);
		mThreadConnect.setName("Connector");
		mThreadConnect.start();

		mThreadRead = new Thread(mReaderWorker);
		mThreadRead.setName("Reader");
		mThreadRead.start();

		mThreadWrite = new Thread(mWriterWorker);
		mThreadWrite.setName("Writer");
		mThreadWrite.start();

		mThreadDispatch = new Thread(mDispatcherWorker);
		mThreadDispatch.setName("Dispatcher");
		mThreadDispatch.start();
	}

	final void cancelPendingRequest() {

		// The unlocked size check is only a quick exit. The snapshot and the clear share mLockVars
		// with SendRequest, so no request is added between them and lost; the listener is then
		// called outside the lock.
		if (mSendQueue.size() > 0) {
			BTComnucationCommandRequest[] requests = null;
			BTComnucationCommandRequest[] request_array = new BTComnucationCommandRequest[0];
			synchronized (this.mLockVars) {
				requests = (BTComnucationCommandRequest[]) mSendQueue
						.toArray(request_array);
				mSendQueue.clear();
			}

			for (BTComnucationCommandRequest r : requests) {
				mListener.OnRequestPending(r);
			}
		}
	}

	final void postConnectionEvent(boolean conntected) {
		IO_EventArgs result = new IO_EventArgs();
		result.Type = IO_EventType.Connect;
		// 0 marks success and -1 failure; the dispatcher treats only 0 as connected.
		result.Transfered = conntected ? 0 : -1;
		PostResult(result);
	}

	final void postDisconnectEvent() {
		IO_EventArgs result = new IO_EventArgs();
		result.Type = IO_EventType.Disconnect;
		result.Transfered = -1;
		PostResult(result);
	}

	final void postReadEvent(BTComnucationCommandResponse response) {
		IO_EventArgs response_result = new IO_EventArgs();
		response_result.Type = IO_EventType.Read;
		response_result.Transfered = 0;
		response_result.Response = response;
		PostResult(response_result);
	}

	final void postWritenEvent(BTComnucationCommandRequest request,
			int transferred) {
		IO_EventArgs request_result = new IO_EventArgs();
		request_result.Type = IO_EventType.Write;
		request_result.Transfered = transferred;
		request_result.Request = request;
		PostResult(request_result);
	}

	private Runnable mConnectWorker = new Runnable() {
		public void run() {
			try {
				while (!mStop) {

					// block returns true only while the variable is open. Closing it right away
					// makes each Connect or Reconnect produce exactly one attempt.
					if (mLockConnection.block(100)) {
						mLockConnection.close();

						boolean conntected = mSocket.connect(mHost, mPort, mTimeout);

						postConnectionEvent(conntected);

					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				BTLogger.log(TAG, "connect thread exception");
			} finally {
				BTLogger.log(TAG, "connect thread exit");
			}
		}
	};

	private Runnable mReaderWorker = new Runnable() {
		public void run() {
			try {

				byte[] readBuffer = new byte[4096];
				int readBytes = 0;

				while (!mStop) {
					// Reads happen only while mLockTransfer is open, that is between a successful
					// connect and the next failure.
					if (mLockTransfer.block(100)) {
						readBytes = mSocket.read(readBuffer);

						if (readBytes == 0) {
							BTLogger.log(TAG, "readed---------------------------------------------:0");

						}
						// Any result of 0 or less is treated as a lost connection. Closing
						// mLockTransfer halts both the reader and the writer until the next
						// successful connect; the socket is closed, so it no longer reads as
						// connected.
						if (readBytes > 0) {
							mBufferCache.WriteByteArray(readBuffer, 0,
									readBytes);

							// 逐个解析缓存中完整的响应包，不完整的数据留在缓存中
							do {

								// fromBuffer returns the bytes left after one packet. If a read
								// leaves two whole responses and half of a third in the cache, two
								// Read events are posted and the half stays in the cache for the
								// next read.
								BTComnucationCommandResponse response = new BTComnucationCommandResponse();
								CDataBuffer buffer = response.fromBuffer(mBufferCache);
								if (response.isConstrcuted()) {
									mBufferCache = buffer;
									postReadEvent(response);
								} else {
									break;
								}
							} while (mBufferCache.GetLength() > 0);
						} else {
							// The gate is closed first so the writer stops taking requests, then
							// the socket is closed, then the dispatcher is told.
							mLockTransfer.close();
							mSocket.close();
							postDisconnectEvent();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				BTLogger.log(TAG, "read thread exception");
			} finally {
				BTLogger.log(TAG, "read thread exit");
			}
		}
	};

	private Runnable mWriterWorker = new Runnable() {

		public void run() {
			try {

				int writen = 0;
				while (!mStop) {
					if (mLockTransfer.block(100)) {
						// The 100 ms poll lets the loop recheck mStop and the gate, and requests
						// stay queued while the gate is closed.
						BTComnucationCommandRequest request = (BTComnucationCommandRequest) mSendQueue.poll(100, TimeUnit.MILLISECONDS);
						if (request != null) {
							byte [] bytesRequest = request.toBytes();
							if (bytesRequest != null) {
								writen = mSocket.write(bytesRequest);
								if (writen == 0) {
									BTLogger.log(TAG, "writen:-------------------------0");
								}
								// write returns the full length or 0. A write of 0 returns the
								// request as pending and reports a disconnect.
								if (writen > 0) {
									postWritenEvent(request, 0);
								} else {
									mLockTransfer.close();
									postWritenEvent(request, -1);
									postDisconnectEvent();

								}

								BTLogger.log(TAG, "writen:  " + new String(bytesRequest, 0, bytesRequest.length, "utf-8"));
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				BTLogger.log(TAG, "write thread exception");
			} finally {
				BTLogger.log(TAG, "write thread exit");
			}
		}
	};

	private Runnable mDispatcherWorker = new Runnable() {
		public void run() {
			IO_EventArgs item = null;
			try {
				while (!mStop) {
					// The timed poll lets the dispatcher notice mStop within about 100 ms.
					item = (IO_EventArgs) mIOQueue.poll(100, TimeUnit.MILLISECONDS);

					if (item != null) {
						try {
							if (item.Type == IO_EventType.Connect) {
								synchronized (mLockVars) {
									mConnecting = false;
									mConnected = item.Transfered == 0;
								}

								if (mConnected) {
									mListener.OnConnect(0);
									// The gate opens only after OnConnect, so the listener hears
									// of the connection before any response or send result.
									mLockTransfer.open();
								} else {
									mListener.OnConnect(-1);
								}

							} else if (item.Type == IO_EventType.Disconnect) {

								synchronized (mLockVars) {
									// Drops any partial packet left from the lost connection.
									// OnDisconnect fires only when the client was connected, so if
									// both reader and writer post Disconnect, one callback
									// results.
									mBufferCache.reset();// reset buffer
									if (mConnected) {
										mConnecting = false;
										mConnected = false;
										mListener.OnDisconnect();
									}
								}

								// Requests accepted but never written go back to the listener as
								// pending.
								cancelPendingRequest();

							} else if (item.Type == IO_EventType.Read) {
								mListener.OnReceiveResponse(item.Response);

							} else if (item.Type == IO_EventType.Write) {
								// Write events carry 0 when sent and -1 when the write failed.
								if (item.Transfered == 0) {
									mListener.OnRequestSent(item.Request);
								} else if (item.Transfered == -1) {
									mListener.OnRequestPending(item.Request);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				BTLogger.log(TAG, "dispatch thread exception");
			} finally {
				BTLogger.log(TAG, "dispatch thread exit");
			}
		}
	};

	/**
	 * Leaves mConnected untouched. The closed socket makes the reader's read end, and the
	 * Disconnect event it posts updates state.
	 */
	public void Close() {
		synchronized (mLockVars) {
			mAbort = true;
			mSocket.close();
		}
	}

	/**
	 * 连接一个远程IP地址和端口
	 * 
	 * @param host
	 *            包含有效IP地址或主机名的字符串
	 * @param port
	 *            要连接的远程服务器和端口号
	 */
	public void Connect(String host, int port, int timeout) {
		synchronized (mLockVars) {
			// Ignored while an attempt is in progress; the dispatcher clears mConnecting when the
			// Connect event arrives.
			if (!mConnecting) {
				mConnecting = true;
				mHost = host;
				mPort = port;
				mTimeout = timeout;
				mLockConnection.open();
			}
		}
	}

	/**
	 * 关閉连接操作
	 */
	public void Disconnect() {
		synchronized (mLockVars) {
			// Has no effect unless the dispatcher has already recorded a successful connect.
			if (mConnected) {
				mAbort = true;
				mSocket.close();
			}
		}
	}

	/**
	 * 重连
	 */
	public void Reconnect() {
		synchronized (mLockVars) {
			// Reuses the host, port and timeout stored by the last Connect call.
			if (!mConnected && !mConnecting) {
				mLockConnection.open();
			}
		}
	}

	/**
	 * 发送请求
	 * 
	 * @param request
	 *            要发送的请求
	 * @return 返回值：0 成功将请求添加到发送队列,-1 表明当前未连接
	 */
	public int SendRequest(BTComnucationCommandRequest request) {
		// -1 while not connected. A request accepted just before the link drops comes back through
		// cancelPendingRequest.
		int result = -1;
		synchronized (mLockVars) {
			if (mConnected) {
				result = 0;
				mSendQueue.add(request);
			}
		}

		return result;
	}

	public void Shutdown() {
		synchronized (mLockVars) {
			mAbort = true;
			// Closing the socket first releases the reader from a blocking read, so its join can
			// finish.
			mSocket.close();

			mStop = true;
			mConnecting = false;
			mConnected = false;
		}

		try {
			// The Connector thread may still be inside a blocking connect, which delays this join
			// until that connect returns.
			mThreadConnect.join();
			mThreadRead.join();
			mThreadWrite.join();
			mThreadDispatch.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public boolean isAborted() {
		synchronized (mLockVars) {
			return mAbort;
		}
	}

	public boolean isConnected() {

		// Reads the socket wrapper's flag, which close clears at once, unlike mConnected.
		return mSocket.isConnected();
	}

	public boolean isConnecting() {
		synchronized (mLockVars) {
			return mConnecting;
		}
	}

	public enum IO_EventType {

		/**
		 * 连接操作
		 */
		Connect,

		/**
		 * 读取事件
		 */
		Read,
		/**
		 * 写入事件
		 */
		Write,
		/**
		 * 断开连接事件
		 */
		Disconnect
	};

	/**
	 * Transfered is 0 on success and -1 on failure. Request is set only for Write events and
	 * Response only for Read events.
	 */
	class IO_EventArgs {
		public IO_EventType Type;
		public int Transfered;
		BTComnucationCommandRequest Request;
		BTComnucationCommandResponse Response;
		
	}
}
