/*
 * Keeps a TCP link to a push server that uses a length-prefixed frame protocol. After connecting,
 * it writes a fixed protocol head, an init frame carrying the auth JSON and a resubscribe frame; a
 * reader thread then parses incoming frames and hands them to callbackin, the upgrader or a
 * heartbeat reply. Each frame is a two-byte command, a two-byte header length, a JSON header, a
 * four-byte body length and the body. Outgoing frames go through the sending thread's queue once
 * its handler exists, otherwise they are written on the caller's thread. Failed reads or writes
 * lead to a throttled reconnect that reopens the socket with the saved address, port and auth.
 */
package im.momo.service.pushable.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import im.momo.service.pushable.IMomoCallback;
import im.momo.service.pushable.proxy.helpers.Callbackin;
import im.momo.service.pushable.proxy.helpers.CallbackinListener;
import im.momo.service.pushable.proxy.helpers.Upgrader;
import im.momo.service.pushable.proxy.helpers.impl.CallbackinImpl;
import im.momo.service.pushable.proxy.helpers.impl.UpgraderImpl;
import im.momo.service.pushable.proxy.parsers.json.SMSPHeaderParser;
import im.momo.service.pushable.proxy.parsers.json.SMSPMessageSubmitACKParser;
import im.momo.service.pushable.proxy.parsers.json.SMSPSubscribeACKParser;
import im.momo.service.pushable.proxy.parsers.json.SMSPUpgradeParser;
import im.momo.service.pushable.proxy.types.SMSPCmdType;
import im.momo.service.pushable.proxy.types.SMSPFrame;
import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessage;
import im.momo.service.pushable.proxy.types.SMSPSubscribeACK;
import im.momo.service.pushable.proxy.types.SMSPUpgrade;
import im.momo.service.pushable.utils.ByteConvert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;

import javax.net.SocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push proxy, providing communication with online push server.
 * <p>
 * The proxy recognized the authenticated messages from callback clients, does
 * the subscribing job, and also does the heart beating work.
 * 
 * @see Callbackin
 * 
 */
public class PushProxy {
	
	private static final String TAG = "PushProxy";

	/**
	 * Heartbeat interval in seconds, used when the auth JSON has no "heartbeat" key.
	 */
	private static final int DEFAULT_HEARTBEAT = 60;

	/**
	 * Minimum gap between reconnects requested as immediate; the 180-second value below applies to
	 * the others.
	 */
	private static final long timeBetweenReconnect = 1000*60;//1minute
	private static final long timeBetweenReconnectNormal = 1000*180;//3minutes
	/**
	 * Time of the last reconnect that got past the throttle; null until the first one, so the
	 * first request always goes through.
	 */
	private Date lastReconnectTime;
	
	private LooperThread looperThread;
	private SendingThread sendingThread;
	
	private static final String PROTOCOL_HEAD = "smsp0001";

	private Socket socket;
	/**
	 * Owns subscriptions, callbacks and sequence numbers; when it reports a dead client, that
	 * client's sub id is unsubscribed with a body of the form {"sub_ids":[id]}.
	 */
	private Callbackin callbackin = new CallbackinImpl(new CallbackinListener() {
		
		@Override
		public void whenClientIsDead(String subID) {
			JSONArray subs = new JSONArray();
			subs.put(subID);
			JSONObject body = new JSONObject();
			try {
				body.put("sub_ids", subs);
				SMSPFrame frame = new SMSPFrame();
				frame.setBody(body.toString().getBytes());
				frame.setBodyLength(frame.getBody().length);
				
				sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_APP_UNSUBSCRIBE, frame);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});

	private SocketFactory socketFactory;
	{
		socketFactory = SocketFactory.getDefault();
	}

	private static final int MAX_BUFFER_SIZE = 64*1024;
	/**
	 * Receive buffer; readStream may replace it with a larger copy when a single frame fills it.
	 */
	private byte buffer[] = new byte[MAX_BUFFER_SIZE];
	/**
	 * Holds the unparsed tail of the last read until the next pass of readStream copies it back to
	 * the front of buffer.
	 */
	private byte buffered[] = new byte[MAX_BUFFER_SIZE];
	/**
	 * Number of valid bytes in buffered; the next socket read lands at this offset in buffer,
	 * after the carried-over bytes.
	 */
	private int bufferedSize = 0;
	/**
	 * Encoding area for outgoing frames; it is replaced with a larger array when a frame does not
	 * fit.
	 */
	private byte[] bufferSend = new byte[MAX_BUFFER_SIZE];
	
	private String connectAddress;
	private int connectPort;
	/**
	 * Host, port and auth are saved so that reconnect can reopen the same connection.
	 */
	private JSONObject connectAuth;
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
	 * this PushProxy, and that thread must have one.
	 */
	private Handler handler = new Handler();

	private BufferReadWorker rawSocketWorker;
	
	{
		// Adapter that readStream and the private sendFrame use for all socket I/O, so both go
		// through the current socket field.
		rawSocketWorker = new BufferReadWorker() {
			@Override
			public int read() {
				return readBuffer();
			}

			@Override
			public void reconnect(boolean immediately) {
				reconnectWithHandler(immediately);
			}

			@Override
			public void write(int len, boolean immediately) {
				try {
					OutputStream os = socket.getOutputStream();
					// Only the first len bytes of bufferSend belong to the frame just encoded.
					os.write(bufferSend, 0, len);
				} catch (Exception e) {
					// A write failure starts a reconnect, and the frame is dropped rather than
					// retried.
					reconnect(immediately);
					Log.e(TAG, "sendMsg fail: "+e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public boolean isConnected() {
				return socket != null && socket.isConnected() == true;
			}

			private int readBuffer() {
				int read = -1;
				try {
					InputStream in = socket.getInputStream();
					// Appends after the bytes already carried over; a stream exception yields -1,
					// which readStream handles as a failed read.
					read = in.read(buffer, bufferedSize, buffer.length-bufferedSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return read;
			}
		};
	}
	
	/**
	 * Creates a <code>PushProxy</code> instance.
	 */
	public PushProxy() {
		sendingThread = new SendingThread();
		// The thread's handler is assigned inside its run, so frames sent right after construction
		// may still be written on the caller's thread.
		sendingThread.start();
	}

	
	/**
	 * Opens the socket with specified <code>address</code> and <code>port</code>. It 
	 * would also send out the authenticated request directly after socket opened.
	 *
	 * @param address
	 * @param port
	 * @param auth the authenticate message
	 */
	public void openSocket(String address, int port, JSONObject auth) {
		Log.i(TAG, "openSocket");
		connectAddress = address;
		connectPort = port;
		connectAuth = auth;
		try {
			// Connect is called with no timeout, so this blocks until the connect succeeds or
			// fails; on failure the reader is not started or resumed.
			socket = socketFactory.createSocket();
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			socket.setReceiveBufferSize(MAX_BUFFER_SIZE);
			socket.setSendBufferSize(MAX_BUFFER_SIZE);
			socket.connect(new InetSocketAddress(address, port));
		} catch (UnknownHostException e) {
			Log.e(TAG, "openSocket fail unkown host: "+e.getMessage());
			return;
		} catch (IOException e) {
			Log.e(TAG, "openSocket fail io exception: "+e.getMessage());
			return;
		}
		
		if (looperThread == null) {
			// The first successful open starts the reader thread, and later opens send it a
			// message to run readStream again after the previous loop has ended.
			looperThread = new LooperThread();
			looperThread.start();
		} else {
			if (looperThread.handler != null)
				looperThread.handler.sendEmptyMessage(1);
		}
		
		didOpenSocket();
	}
	
	public boolean isConnected() {
		// Socket.isConnected stays true once a connect has succeeded, so closeSocket and
		// onConnectionChanged null the field to make this read as disconnected.
		return socket != null && socket.isConnected();
	}
	
	public void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
	
	private void reconnectWithHandler(final boolean immediately) {
		Log.w(TAG, "reconnectWithHandler();"+immediately);
		// The blocking reconnect runs on a fresh thread, posted via handler, so the thread that
		// asked for it (often the reader or sender) is not the one that reopens the socket.
		handler.post(new Runnable() {

			@Override
			public void run() {
				new Thread(new Runnable() {

					@Override
					public void run() {

						PushProxy.this.reconnect(immediately);
					}

				}).start();
			}
		});
	}
	
	private synchronized void reconnect(boolean immediately) {
		Log.w(TAG, "reconnect"+immediately);
		Date now = new Date();
		// Example: after a reconnect at 0 s, an immediate request at 90 s passes (90000 > 60000),
		// while a normal one at 90 s is skipped (90000 is not above 180000). Synchronized so
		// racing reconnect threads pass this check one at a time.
		if (lastReconnectTime == null || now.getTime()-lastReconnectTime.getTime() > (immediately ? timeBetweenReconnect : timeBetweenReconnectNormal)) {
			Log.w(TAG, "reconnect: timevalid");
			lastReconnectTime = now;
			if (socket != null) {
				try {
					Log.i(TAG, "closing socket");
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "closing socket fail: "+e.getMessage());
				}
			}
			
			// Bytes carried over belong to the old stream and must not be joined with data from
			// the new socket.
			bufferedSize = 0;
		
			openSocket(connectAddress, connectPort, connectAuth);
		}
	}

	/**
	 * Socket operations that readStream and the private sendFrame need, kept behind an interface
	 * so the parsing code does not touch the socket itself.
	 */
	interface BufferReadWorker {
		public int read();
		public void reconnect(boolean immediately);
		public void write(int len, boolean immediately);
		public boolean isConnected();
	};
	/**
	 * 对于从 rawSocketWorker 取得的buffer数据并进行处理
	 * 
	 * 对于从底层获取的数据包长度不足的情况, 将不完整数据拷贝入缓冲 buffered, 并记录数据长度 bufferedSize,
	 * 下次读取时会将数据拷贝到 buffer
	 * 
	 * @param worker
	 * 
	 * @see BufferReadWorker
	 */
	private void readStream(BufferReadWorker worker) {

		// Runs on the reader thread until a read returns nothing or fails; each pass appends one
		// socket read to any carried-over bytes, then parses as many whole frames as it can.
		while (true) {

			if (bufferedSize > 0) {
				Log.i(TAG, "buffer left last time: "+bufferedSize);
				System.arraycopy(buffered, 0, buffer, 0, bufferedSize);
			}
			// a frame larger than the buffer: make room for the rest of it
			if (bufferedSize == buffer.length) {
				// buffered can be replaced empty because its bytes were already copied into buffer
				// above; without the growth, the read would be asked for zero bytes. Example:
				// 65536 carried bytes grow buffer to 131072.
				buffer = Arrays.copyOf(buffer, buffer.length * 2);
				buffered = new byte[buffer.length];
			}

			int l = worker.read();

			Log.i(TAG, "this time read count: "+l);
			if (l <= 0) {
				Log.w(TAG, "receive data fail, reconnect: "+l);
				// A read of zero or less (end of stream or an exception) leaves this loop, and the
				// reader waits on its Looper until openSocket sends a message to resume.
				worker.reconnect(false);
				break ;
			}

			/*
			 * 合并上次读取中剩余数据
			 */

			l += bufferedSize;
			bufferedSize = 0;

			if (l <= 0) {
				if (l == 0) {
					Log.i(TAG, "no more data");
				} else {
					Log.i(TAG, "receive data fail");
					worker.reconnect(false);
				}
				break ;
			}

			/*
			 * 不足8字节的包头数据, 保留到下次读取时继续处理
			 */
			if (l < 8) {
				// Eight bytes is the smallest frame: a two-byte command, a two-byte header length
				// and a four-byte body length.
				Log.i(TAG, "keep this data for next use: "+l);
				bufferedSize = l;
				System.arraycopy(buffer, 0, buffered, 0, l);
				continue;
			}

			boolean keep = false;
			int targetLength = 0;
			Log.i(TAG, "this loop msg size: "+l);
			int index = 0;
			while (true) {

				targetLength = l;
				// onIOBuffer parses one frame that starts at index and returns the bytes left
				// after it, or its input unchanged when the frame is incomplete.
				l = onIOBuffer(targetLength, index);

				// 返回值 l 为剩余未解析的数据长度, 全部解析完返回0
				// all message unpacked.
				if (l <= 0) {
					Log.i(TAG, "no data to process");
					break ;
				}
				
				if (l != targetLength) {
					// Progress was made, so index moves past the consumed frame. Example: 20 bytes
					// and a 12-byte first frame give l = 8 and index = 12.
					index += targetLength - l;
					continue ;
				}

				/*
				 * If got to here, the message maybe half-parsed, and keep the
				 * left message for next loop.
				 */

				bufferedSize = targetLength;
				// No progress: the incomplete tail from index onward is kept for the next read,
				// e.g. the 8 bytes at 12..19 become buffered[0..7].
				System.arraycopy(buffer, index, buffered, 0, bufferedSize);
				keep = true;
				break ;
			}

			if (! keep)
				continue ;

		}

	}
	
	/**
	 * Decodes the frame at buffer[index] within targetLength bytes, dispatches it by command type,
	 * and returns the bytes left after the frame (never negative), or targetLength itself when the
	 * header, length field or body is not fully present yet.
	 */
	private int onIOBuffer(int targetLength, int index) {
		
		int l = targetLength;
		
		if (l < 8) {
			return l;
		}

		int cursor = 0;
		
		SMSPFrame frame = new SMSPFrame();

		short cmdTypeShort = ByteConvert.bytesToShort(buffer, index + cursor);
		cursor += SizeMap.SHORT;
		Log.i(TAG, "cmdType: "+cmdTypeShort);
		frame.setCmd(cmdTypeShort);

		short headSize = ByteConvert.bytesToShort(buffer, index + cursor);
		cursor += SizeMap.SHORT;
		Log.i(TAG, "packHead: "+headSize);
		frame.setHeaderLength(headSize);

		SMSPHeader head = new SMSPHeader();
		if (headSize > 0) {
			// cursor is 4 here, so this checks that the whole JSON header has arrived.
			if (l < headSize + 4) {
				return l;
			}
			byte bytesHead[] = new byte[headSize];
			System.arraycopy(buffer, index + cursor, bytesHead, 0, bytesHead.length);
			String stringHead = new String(bytesHead);
			Log.i(TAG, "head: "+stringHead);
			try {
				// head keeps its default-constructed value if the header is missing or its JSON
				// fails to parse; the deliver branch reads noack and down seq from it.
				head = new SMSPHeaderParser().parse(new JSONObject(stringHead));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cursor += bytesHead.length;
			frame.setHeader(bytesHead);
		}

		if (l < cursor + SizeMap.INT) {
			return l;
		}

		// A server heartbeat is answered at once with a heartbeat frame of our own.
		if (cmdTypeShort == SMSPCmdType.SMSP_SYS_CON_HEARTBEAT.getType()) {
			Log.i(TAG, "timeout to send heartbeat, received server heartbeat");
			sendHeartBeat();
		}
		// bodylen（消息体长度）通过四字节获得
		int lenb = ByteConvert.bytesToInt(buffer, index + cursor);
		cursor += SizeMap.INT;
		Log.i(TAG, "content length: "+lenb);
		frame.setBodyLength(lenb);

		// Example: l = 20 with a 6-byte header and a 4-byte body needs 2+2+6+4+4 = 18 bytes, so
		// this frame can be parsed.
		if (l < cursor + lenb) {
			Log.i(TAG, "no enough content data..");
			return l;
		}
	    
	    // 解析消息内容
		if (lenb > 0) {
			// Only a non-empty body is dispatched below; a frame whose body length is zero is just
			// consumed.
			Log.i(TAG, "content data enough, unpacking.");
			byte[] bytesBody = new byte[lenb];
			System.arraycopy(buffer, index+cursor, bytesBody, 0, bytesBody.length);
			frame.setBody(bytesBody);
			cursor += bytesBody.length;
			
			// 至此消息已经解析完毕
			
			
			/*
			 * for convenience.
			 */
			String headerString = "";
			if (frame.getHeaderLength() > 0) {
				headerString = new String(frame.getHeader());
			}
			SMSPHeader header = null;
			if (frame.getHeaderLength() > 0) {
				try {
					header = new SMSPHeaderParser().parse(new JSONObject(headerString));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Per-command dispatch follows; commands not matched here are consumed without any
			// action.
			byte[] body = frame.getBodyLength() > 0 ? frame.getBody() : new byte[0];
			
			if (cmdTypeShort == SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE_ACK.getType()) {
			    //订阅信息回应
				String subscribeRsp = new String(body);
				Log.i(TAG, "Subscribe Response: "+subscribeRsp);
				
				SMSPSubscribeACK ack;
				try {
					ack = new SMSPSubscribeACKParser().parse(new JSONObject(subscribeRsp));
					// A subscribe ACK is recorded in callbackin, which maps the returned sub ids
					// for later unsubscribe and callback routing.
					callbackin.addSubscribe(ack);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else if (cmdTypeShort == SMSPCmdType.SMSP_SYS_APP_UNSUBSCRIBE_ACK.getType()) {
			    //取消订阅信息回应
				String unSubscribeRsp = new String(body);
				Log.i(TAG, "Unsubscribe Response: "+unSubscribeRsp);

			} else if (cmdTypeShort == SMSPCmdType.SMSP_C2C_MSG_DELIVER.getType()) {
			    //消息接收通知
				String deliverJsonBody = new String(body);
				Log.i(TAG, "Deliver is Coming: "+deliverJsonBody);
				
				// The raw JSON header text and body bytes are handed to the registered callbacks.
				messageCallback(headerString, body);
				
				if (!head.isNoack()) {
					// Unless the server marked the delivery noack, it is acknowledged with a
					// header that echoes its down seq; sendFrame also adds an up_seq.
					SMSPHeader ackHeader = new SMSPHeader();
					ackHeader.setDownSeq(head.getDownSeq());
					ackHeader.setNoack(true);

					SMSPFrame ackFrame = new SMSPFrame();
					try {
						byte[] headerBuffer = new SMSPHeaderParser().toJSONObject(ackHeader).toString().getBytes();
						ackFrame.setHeader(headerBuffer);
						ackFrame.setHeaderLength((short) ackFrame.getHeader().length);
						sendFrame(SMSPCmdType.SMSP_C2C_MSG_DELIVER_ACK, ackFrame);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			} else if (cmdTypeShort == SMSPCmdType.SMSP_C2C_MSG_SUBMIT_ACK.getType()) {
			    //消息上行应答
				String ackStr = new String(body);
				Log.i(TAG, "ack result: "+ackStr);
				// A submit ACK is passed on only when a header was parsed, since callbackin pairs
				// it with the original submission through that header.
				if (header != null) {
					try {
						callbackin.onMessageSendResponse(header, new SMSPMessageSubmitACKParser().parse(new JSONObject(ackStr)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (cmdTypeShort == SMSPCmdType.SMSP_S2C_SYS_UPGRADE.getType()) {
				try {
					SMSPUpgrade upgrade = new SMSPUpgradeParser().parse(new JSONObject(new String(body)));
					Upgrader upgrader = new UpgraderImpl();
					upgrader.doUpgrade(upgrade);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Example: 20 - 18 = 2 bytes left for the next frame; the clamp keeps the result at 0 or
		// above.
		l -= cursor;

		Log.i(TAG, "un pack done, left: "+l);
		
	    return l < 0 ? 0 : l;
	}
	
	private void didOpenSocket() {
		Log.i(TAG, "didOpenSocket");
		// The heartbeat sender is stopped here and given its interval again at the end, once the
		// init frame has been queued.
		heartbeatSender.shutdown();
		// 发送初始化信息
		try {
			OutputStream os = socket.getOutputStream();
			byte[] head = PROTOCOL_HEAD.getBytes();
			// The protocol head is written straight to the stream before the init frame is queued,
			// so it reaches the server first.
			os.write(head);

			SMSPFrame frame = new SMSPFrame();
			frame.setBody(connectAuth.toString().getBytes());
			short l = (short) frame.getBody().length;
			frame.setBodyLength(l);

			sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_CON_INIT, frame);
			
			//auto subscribe here
			autoSubscribe();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Read from the auth JSON; 60 seconds when the key is absent.
		final int heartbeatSeconds = connectAuth.optInt("heartbeat", DEFAULT_HEARTBEAT);
		Log.i(TAG, "heartbeat: "+heartbeatSeconds);
		handler.post(new Runnable() {

			@Override
			public void run() {
				heartbeatSender.setHeartbeat(heartbeatSeconds);
			}
		});
		
	}
	
	/**
	 * Send frame with cmdtype, if there is no up_seq defined, it would be 
	 * auto-generated.
	 * 
	 * @param cmdtype 
	 * @param frame
	 */
	public void sendFrame(SMSPCmdType cmdtype, SMSPFrame frame) {
	    // The header must be JSON object text; if it does not parse, the JSONException is caught
	    // and the frame is not sent.
	    SMSPMessage msg = new SMSPMessage();
	    msg.setCmdType(cmdtype);
	    msg.setFrame(frame);
	    
	    try {
	    	JSONObject header = new JSONObject(new String(frame.getHeader()));
	    	if (! header.has("up_seq")) {
	    		header.put("up_seq", callbackin.generateUpPackNumber());
	    	}
	    	byte[] buffer = header.toString().getBytes();
	    	frame.setHeader(buffer);
	    	frame.setHeaderLength((short) buffer.length);
	    	
	    	sendFrameWithLooperThreadOrNot(msg);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	}
	
	/**
	 * Send frame as it is, without adding an up_seq to its header.
	 * 
	 * @param cmdtype
	 * @param frame
	 */
	public void sendFrameWithoutHeader(SMSPCmdType cmdtype, SMSPFrame frame) {
		SMSPMessage msg = new SMSPMessage();
		msg.setCmdType(cmdtype);
		msg.setFrame(frame);
		
		sendFrameWithLooperThreadOrNot(msg);
	}
	
	private void sendFrameWithLooperThreadOrNot(SMSPMessage msg) {
		// The sending thread creates its handler asynchronously, so until then frames are written
		// directly on the calling thread.
		if (sendingThread == null || sendingThread.handler == null) {
			Log.i(TAG, "sending message with main thread: "+msg.getCmdType().getType());
			sendFrame(rawSocketWorker, msg);
		} else {
			Message message = sendingThread.handler.obtainMessage(SendingWhats.SEND_FRAME.ordinal());
			message.obj = msg;
			sendingThread.handler.sendMessage(message);
		}
	}
	
	/**
	 * Encodes msg into bufferSend and writes it through the worker; on a disconnected socket it
	 * starts a reconnect instead, and the frame is not queued for later.
	 */
	private void sendFrame(BufferReadWorker worker, SMSPMessage msg) {
		
		SMSPCmdType cmdtype = msg.getCmdType();
		SMSPFrame frame = msg.getFrame();
		
		Log.i(TAG, "sendFrame: "+cmdtype.getType());
		
		// submitted messages ask for an immediate reconnect on failure
		boolean needImmediately = cmdtype.getType() == SMSPCmdType.SMSP_C2C_MSG_SUBMIT.getType();

		//这里判断网络是否断开
		if (! worker.isConnected()) {
			Log.w(TAG, "not connected, reconnect");
			worker.reconnect(needImmediately);
		} else {
			int cursor = 0;
			// a frame larger than the buffer: make room for all of it
			int frameSize = 8 + frame.getHeaderLength() + frame.getBodyLength();
			if (frameSize > bufferSend.length) {
				bufferSend = new byte[frameSize];
			}
			
			byte[] intByteBuffer = ByteConvert.shortToBytes(cmdtype.getType());
			System.arraycopy(intByteBuffer, 0, bufferSend, cursor, intByteBuffer.length);
			cursor += intByteBuffer.length;
			
			short l = frame.getHeaderLength();
			intByteBuffer = ByteConvert.shortToBytes(l);
			System.arraycopy(intByteBuffer, 0, bufferSend, cursor, intByteBuffer.length);
			cursor += intByteBuffer.length;
			
			if (l > 0) {
				System.arraycopy(frame.getHeader(), 0, bufferSend, cursor, l);
				cursor += l;
			}
			
			Log.i(TAG, "total body len: "+frame.getBodyLength());
			intByteBuffer = ByteConvert.intToBytes(frame.getBodyLength());
			System.arraycopy(intByteBuffer, 0, bufferSend, cursor, intByteBuffer.length);
			cursor += intByteBuffer.length;

			if (frame.getBodyLength() > 0) {
				System.arraycopy(frame.getBody(), 0, bufferSend, cursor, frame.getBodyLength());
				cursor += frame.getBodyLength();
			}
			
			worker.write(cursor, needImmediately);
			// The heartbeat sender is told about each frame written.
			heartbeatSender.signalActivity();
		}
	}
	
	/**
	 * Subscribe with json array.
	 * 
	 * @param subscribeInfo
	 */
	public void subscribe(JSONArray subscribeInfo) {
		subscribe(subscribeInfo, false);
	}
	
	/**
	 * auto is true only for the resend in autoSubscribe, so stored subscriptions are not added to
	 * callbackin a second time.
	 */
	private void subscribe(JSONArray subcribeInfo, boolean auto) {
		if (! auto)
			callbackin.addSubscribeAuthInfo(subcribeInfo);
		String jsonInfo = subcribeInfo.toString();
		SMSPFrame frame = new SMSPFrame();
		
		if (jsonInfo != null) {
			frame.setBody(jsonInfo.getBytes());
			frame.setBodyLength(frame.getBody().length);
		}
		sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_APP_SUBSCRIBE, frame);
	}
	
	public void unsubcribe(String subscribeInfo) {
		try {
			JSONArray arr = new JSONArray(subscribeInfo);
			unsubscribe(arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each entry must be an object with "appkey" and "token"; entries without them or without a
	 * known sub id are skipped, and the frame is still sent, possibly with an empty "sub_ids".
	 */
	public void unsubscribe(JSONArray idList) {
		if (idList == null) {
			return ;
		}
		
		SMSPFrame frame = new SMSPFrame();
		JSONObject ids = new JSONObject();
		JSONArray arr = new JSONArray();
		for (int i=0; i<idList.length(); i++) {
			try {
				JSONObject subscribe = idList.getJSONObject(i);
				String id = callbackin.removeSubscribeByAppkeyAndToken(subscribe.getString("appkey"), subscribe.getString("token"));
				if (id != null)
					arr.put(id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "unsubscribe original: "+idList.toString());
		Log.i(TAG, "unsubscribe : "+arr.toString());
		try {
			ids.put("sub_ids", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		frame.setBody(ids.toString().getBytes());
		frame.setBodyLength(frame.getBody().length);
		
		sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_APP_UNSUBSCRIBE, frame);
	}
	
	/**
	 * @see #subscribe(JSONArray)
	 * 
	 * @param auths
	 */
	public void subscribe(String auths) {
		try {
			JSONArray subscribeInfo = new JSONArray(auths);
			subscribe(subscribeInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void autoSubscribe() {
	    JSONArray list = callbackin.getSubscribedList();
	    subscribe(list, true);
	}
	
	/**
	 * Upstream message.
	 * 
	 * @param appkey the appkey of the message belongs
	 * @param sessionToken the session token of the sender
	 * @param header header info
	 * @param receivers client receivers
	 * @param message the actual body to sent
	 */
	public void sendMessage(String appkey, String sessionToken, String header, String receivers, byte[] message) {
		// Calls with any of these arguments null are ignored; header may be null and is passed to
		// createMessageFrame as is.
		if (appkey != null && sessionToken != null && receivers != null && message != null) {
			SMSPFrame frame = callbackin.createMessageFrame(appkey, sessionToken, header, receivers, message);
			// Goes through the sendFrame that adds up_seq, and its command type requests an
			// immediate reconnect if the write fails.
			sendFrame(SMSPCmdType.SMSP_C2C_MSG_SUBMIT, frame);
		}
	}

	/**
	 * Actually sends heartbeat message.
	 */
	public void sendHeartBeat() {
		SMSPFrame frame = new SMSPFrame();
		sendFrameWithoutHeader(SMSPCmdType.SMSP_SYS_CON_HEARTBEAT, frame);
	}
	
	/**
	 * Shared by didOpenSocket and sendFrame; fields are set up in textual order, so this exists
	 * before the constructor body runs.
	 */
	private final HeartbeatSender heartbeatSender = new HeartbeatSender(this);
	
	/**
	 * Drops the current connection and reconnects.
	 */
	public void shutdown() {
		// Goes through the immediate path of reconnect, so it is still subject to the one-minute
		// throttle.
		reconnectWithHandler(true);
	}
	
	/**
	 * Call this if the connection status is changed.
	 * 
	 * @param connected true if connected, false if disconnected
	 */
	public void onConnectionChanged(boolean connected) {
		if (! connected) {
			// Closing the socket makes the reader's blocked read fail, which then leads readStream
			// to ask for a normal reconnect.
			if (socket != null) {
				try {
					socket.close();
					socket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			reconnectWithHandler(true);
		}
	}

	private void messageCallback(String jsonHead, byte[] body) {
		// 调用notify通知订阅方
		callbackin.onMessage(jsonHead, body);
	}

	public void registerCallback(IMomoCallback cb, String appkey) {
		this.callbackin.addCallback(appkey, cb);
	}

	public void unregisterCallback(IMomoCallback cb, String appkey) {
		this.callbackin.removeCallback(appkey, cb);
	}
	
	/**
	 * Message kinds handled by the sending thread.
	 *
	 */
	static public enum SendingWhats {
		SEND_FRAME
	}
	
	/**
	 * Serializes outgoing frames on one Looper thread; each SEND_FRAME message carries an
	 * SMSPMessage in obj.
	 */
	class SendingThread extends Thread {
		public Handler handler;
		@Override
		public void run() {
			super.run();
			
			Looper.prepare();
			
			this.handler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == SendingWhats.SEND_FRAME.ordinal()) {
						SMSPMessage smspMessage = (SMSPMessage) msg.obj;
						Log.i(TAG, "sending message with thread: "+smspMessage.getCmdType().getType());
						sendFrame(rawSocketWorker, smspMessage);
					}
				}
			};
			
			Looper.loop();
		}
	}

	/**
	 * Runs readStream once before entering its Looper; the handler is created first, so
	 * openSocket's resume messages queue up and rerun readStream after each loop ends.
	 */
	class LooperThread extends Thread {

		public Handler handler;
		@Override
		public void run() {
			Looper.prepare();

			this.handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					PushProxy.this.readStream(rawSocketWorker);
				}

			};
			PushProxy.this.readStream(rawSocketWorker);
			Looper.loop();
		}
	}
	
	/**
	 * Byte widths of the fixed-size fields in the frame encoding.
	 */
	static public class SizeMap {
		static public final int INT = 4;
		static public final int SHORT = 2;
		static public final int LONG = 8;
	}
}
