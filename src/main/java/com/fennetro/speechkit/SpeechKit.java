/*
 * Records microphone audio at 8000 Hz, encodes it frame by frame with a SILK codec and streams it
 * over one non-blocking TCP connection to a recognition server. Results come back through listener
 * callbacks posted to Handlers that the caller supplies. Two background threads share static
 * state: SocketTask owns the selector and socket and runs the connect, write and close requests
 * queued in op_list_ before each select, while RecordTask captures frames and queues framed
 * messages on send_list_ through sendMsg. initialize must run first; it opens the selector and
 * starts SocketTask, which connects, sends a client name and marks the server connected only when
 * a server-name message arrives. startRecognition then sends a grammar message tagged with a new
 * recognition id, and later audio and cancel messages carry that same id.
 */
package com.fennetro.speechkit;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.sipdroid.codecs.SILK8;

/**
 * Every field and method is static and the constructor is private, so the class is used only
 * through its static entry points.
 */
public final class SpeechKit {
    //错误码
    public static final String VERSION = "2.3.0";
    /**
     * Passed to onError by startRecognition when no server-name reply has been received on the
     * current connection.
     */
    public static final int SERVER_CONNECT_ERROR = 1;   //服务器网络连接错误
    public static final int SERVER_TIMEOUT_ERROR = 2;   //语音识别超时错误
    //客户端状态回调函数
    public interface StateChangedListener {
        //更新初始化网络状态：connected 是否已经连接  serverName 服务器名称
        void initStateNotify(boolean connected, String serverName);
    }
    //语音识别回调函数
    public interface RecognitionListener {
        void onRecordingBegin();        //开始录音
        void onRecordingDone();         //停止录音
        void onError(int err_code, String message); //语音识别出错
        void onResults(String result);              //语音识别结果
    }

    private static final String LOG_TAG_ = "brtx";
    //Android SDK的消息类型定义
    private static final short MSG_CLIENT_NAME_ = 0x0000; //[i32 长度+ustr]为客户端的名称
    /**
     * Client-to-server types 0x0101 to 0x0103 and the server replies 0x0104 and 0x0105 begin their
     * body with the recognition id, which is compared against asr_id_.
     */
    private static final short MSG_ASR_GRAMMAR_ = 0x0101; //[i32 识别编号+i32 长度+ustr]为语法名称
    private static final short MSG_ASR_AUDIO_   = 0x0102; //[i32 识别编号+i32 长度+byte[]]为音频数据
    private static final short MSG_ASR_CANCEL_  = 0x0103; //[i32 识别编号]
    private static final short MSG_SERVER_NAME_ = 0x0003; //[i32 长度+ustr]为服务器的名称
    private static final short MSG_ASR_RESULT_  = 0x0104; //[i32 识别编号+i32 长度+ustr]为语音识别的结果
    private static final short MSG_ASR_ANSWER_  = 0x0105; //[i32 识别编号]为语音识别服务器的应答

    //语音识别的线程句柄和回调函数
    private static Handler asr_handler_ = null;
    /**
     * Set by startRecognition; every post* helper except postNetwork dereferences these, so they
     * must be set before any recognition callback is posted.
     */
    private static RecognitionListener asr_listener_ = null;
    /**
     * Set by cancelRecognition so the RecordTask finally block skips onRecordingDone for a
     * cancelled recognition.
     */
    private static boolean asr_canceled_ = false;
    /**
     * Incremented for each recognition and reset to 0 by finishConnect, so ids restart at 1 on
     * every new connection.
     */
    private static int asr_id_ = 0;

    //各来源网络操作列表
    private static ArrayList<String> op_list_ = new ArrayList<String>();

    //录音相关变量
    private static int record_buf_size_ = 0;
    /**
     * Non-null only while RecordTask owns the recorder; startRecognition refuses to start while
     * this is set or recording_ is true.
     */
    private static AudioRecord record_ = null;
    //RecordTask已启动、尚未结束
    private static volatile boolean recording_ = false;
    /**
     * Output buffer handed to the SILK encoder for one frame.
     */
    private static byte[] record_encode_data_ = new byte[2000];
    /**
     * One frame of 800 16-bit samples, which at 8000 Hz is 100 ms of audio.
     */
    private static short[] record_sample_data_ = new short[400 * 2];
    /**
     * Peak amplitude of the latest frame divided by Short.MAX_VALUE, written by RecordTask and
     * read by getAudioLevel from other threads.
     */
    private static float record_audio_level_ = 0;

    //网络接收数据相关变量
    private static ByteBuffer recv_buf_ = ByteBuffer.allocate(8192);
    /**
     * Queue of fully framed messages, filled by sendMsg on any thread and drained in order by
     * writeData; guarded by its own lock, and cleared on connect, close and after finishConnect so
     * old messages never reach a new connection.
     */
    private static ArrayList<ByteBuffer> send_list_ = new ArrayList<ByteBuffer>();

    //服务器网络状态相关变量
    private static Context app_context_ = null;
    private static Handler net_handler_ = null;
    private static StateChangedListener net_listener_ = null;
    private static boolean server_connected_ = false;
    /**
     * Empty means no network thread is running; initialize uses this to choose between a full
     * setup and a reconnect, and SocketTask resets it to empty when it dies.
     */
    private static String server_host_ = "";
    private static int server_port_ = 0;

    //SILK编解码引擎，8KHz
    private static SILK8 silk8_ = new SILK8();

    //取消本次语音识别
    public static void cancelRecognition() {
        // Set before the recorder is stopped so RecordTask sees the cancellation when its finally
        // block runs.
        asr_canceled_ = true;
        if (null != record_)
            record_.stop();

        // The cancel body is only the 4-byte id of the current recognition.
        ByteBuffer body_buf = ByteBuffer.allocate(4);
        body_buf.putInt(asr_id_);
        body_buf.flip();
        sendMsg(MSG_ASR_CANCEL_, body_buf);
    }
    //获得当前录音强度，取值范围是[0 - 1.0]
    public static float getAudioLevel() {
        return record_audio_level_;
    }
    //初始化Android SDK的资源，创建服务器网络连接
    //Android SDK可以多次调用来清理资源和建立网络的连接
    public static void initialize(final String host,
                                  final int port,
                                  final Context context,
                                  final StateChangedListener listener,
                                  final Handler handler) {
        try {
            net_listener_ = listener;
            net_handler_ = handler;
            // A non-empty host means SocketTask is already running, so only the target is updated
            // and a reconnect is queued, without creating a second selector or thread.
            if ("" != server_host_) {
                server_host_ = host;
                server_port_ = port;
                app_context_ = context;
                startConnect();
                return;
            }

            server_host_ = host;
            server_port_ = port;
            app_context_ = context;
            //录音声道设置：采样频率8000Hz, 单声道，采样精度为2字节
            int hz = 8000;
            int channel = AudioFormat.CHANNEL_IN_MONO;
            int encoding = AudioFormat.ENCODING_PCM_16BIT;
            int buf_size = AudioRecord.getMinBufferSize(hz, channel, encoding);
            // The recorder buffer is ten times the platform minimum for 8 kHz mono 16-bit input.
            record_buf_size_ = 10 * buf_size;

            //为所有网络连接打开一个多路输入输出选择器
            socket_selector_ = Selector.open();
            // SocketTask queues its own first connect, so no startConnect call is needed here.
            new SocketTask().start();
        }
        catch (Exception e) {
            Log.e(LOG_TAG_, "initialize e:" + e.toString());
            return;
        }
    }
    //退出时释放Android SDK的资源
    public static void release() {
    }
    //开始语音识别
    public static void startRecognition(final RecognitionListener listener,
                                        final Handler handler,
                                        final String grammar) {
        try {
            // Only one recognition runs at a time; a call made while one is active returns without
            // any callback.
            if (null != record_ || recording_)
                return;
            asr_listener_ = listener;
            asr_handler_ = handler;
            // server_connected_ becomes true only after the server has sent its name, so a socket
            // that is open but has not yet replied still counts as not connected.
            if (!server_connected_) {
                postError(SERVER_CONNECT_ERROR, "ServerConnectError");
                return;
            }
            asr_canceled_ = false;

            // Grammar body layout: id, byte length, then the UTF-8 bytes; for "all" that is 4 + 4
            // + 3 = 11 bytes.
            byte[] data = grammar.getBytes("UTF8");
            ByteBuffer body_buf = ByteBuffer.allocate(8 + data.length);
            // Pre-increment, so the first recognition after finishConnect resets the id to 0 uses
            // id 1.
            body_buf.putInt(++asr_id_);
            body_buf.putInt(data.length);
            body_buf.put(data);
            body_buf.flip();
            sendMsg(MSG_ASR_GRAMMAR_, body_buf);
            // Set before the thread starts so a second call arriving before RecordTask creates
            // record_ is still rejected.
            recording_ = true;
            new RecordTask().start();
        }
        catch (Exception e) {
            Log.e(LOG_TAG_, "startRecognition e:" + e.toString());
            return;
        }
    }
    public static void startRecognition(final RecognitionListener listener,
                                        final Handler handler) {
        // Uses the grammar name "all" when none is given.
        startRecognition(listener, handler, "all");
    }

    private SpeechKit() {
        Log.i(LOG_TAG_, "SpeechKit");
    }
    //================= 回调函数 ====================================
    private static void postError(final int err_code, final String message) {
        // Runs the listener on the Handler's thread rather than on the socket or recording thread
        // that reported the event.
        asr_handler_.post(new Runnable() {
            public void run() {
                asr_listener_.onError(err_code, message);
            }
        });
    }
    private static void postNetwork(final boolean connected, final String server_name) {
        net_handler_.post(new Runnable() {
            public void run() {
                net_listener_.initStateNotify(connected, server_name);
            }
        });
    }
    private static void postRecordingBegin() {
        asr_handler_.post(new Runnable() {
            public void run() {
                asr_listener_.onRecordingBegin();
            }
        });
    }
    private static void postRecordingDone() {
        asr_handler_.post(new Runnable() {
            public void run() {
                asr_listener_.onRecordingDone();
            }
        });
    }
    private static void postResults(final String result) {
        asr_handler_.post(new Runnable() {
            public void run() {
                asr_listener_.onResults(result);
            }
        });
    }
    //================= 通信协议 ====================================
    //消息格式：[i32 长度(类型+保留+消息体)][i16 消息类型][i16 保留][消息体]
    //客户端连接后发送客户端名称消息 -> MSG_CLIENT_NAME_
    //客户端在识别前发送语法消息 -> MSG_ASR_GRAMMAR_
    //客户端在识别时发送音频消息，音频长度为0表示音频结束 -> MSG_ASR_AUDIO_
    //客户端取消识别时发送取消消息 -> MSG_ASR_CANCEL_
    private static void sendMsg(final short msg_type, final ByteBuffer body_buf) {
        // Example: an 8-byte body gives a 16-byte buffer whose length field is 12 (2 type + 2
        // reserved + 8 body); the length never counts its own 4 bytes.
        ByteBuffer buf = ByteBuffer.allocate(8 + body_buf.limit());
        buf.putInt(4 + body_buf.limit());
        buf.putShort(msg_type);
        buf.putShort((short)0);
        // Copies from the body's position to its limit, so callers flip the body first, leaving
        // position 0 and limit equal to its size as the length field assumes.
        buf.put(body_buf);
        buf.flip();

        // The "write" op and its buffer are queued under the op_list_ lock, so SocketTask, which
        // drains ops under the same lock, cannot see the op without the buffer.
        synchronized(op_list_) {
            op_list_.add("write");
            synchronized(send_list_) {
                send_list_.add(buf);
            }
        }
        // Interrupts a blocking select so SocketTask drains the new op at once.
        socket_selector_.wakeup();
    }

    private static void startConnect() {
        synchronized (op_list_) {
            // Clearing first discards pending write ops, because a connect or close also clears
            // send_list_.
            op_list_.clear();
            op_list_.add("connect");
        }
        socket_selector_.wakeup();
    }

    private static void stopConnect() {
        synchronized (op_list_) {
            op_list_.clear();
            op_list_.add("close");
        }
        socket_selector_.wakeup();
    }

    //================= 音频输入 ====================================
    private static class RecordTask extends Thread {
        @Override
        public void run() {
            try {
                // The codec is set up for each recognition and closed in the finally block.
                silk8_.init();
                record_ = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        record_buf_size_);
                record_.startRecording();
                postRecordingBegin();

                // The loop sends exactly 50 frames of 800 samples, i.e. 40000 samples or 5 seconds
                // at 8000 Hz, unless a read falls short.
                int frame_count = 0;
                do {
                    int read_len = record_.read(record_sample_data_, 0, 800);
                    // A short or failed read ends recording at once; the return still runs the
                    // finally block, but no end-of-audio message is sent.
                    if (800 != read_len) {
                        Log.w(LOG_TAG_, "RecordTask.run AudioRecord.read:" + Integer.toString(read_len));
                        return;
                    }
                    int max_value = 0;
                    for (int i = 0; i < 800; ++i)
                        max_value = Math.max(Math.abs(record_sample_data_[i]), max_value);
                    // Example: a frame whose loudest sample is 16384 gives 16384 / 32767, about
                    // 0.5.
                    record_audio_level_ = max_value / (float)Short.MAX_VALUE;

                    int encode_len = silk8_.encode(record_sample_data_, 0, record_encode_data_, 800);
                    ++frame_count;

                    ByteBuffer body_buf = ByteBuffer.allocate(8 + encode_len);
                    body_buf.putInt(asr_id_);
                    body_buf.putInt(encode_len);
                    body_buf.put(record_encode_data_, 12, encode_len);
                    body_buf.flip();

                    sendMsg(MSG_ASR_AUDIO_, body_buf);
                } while (50 != frame_count);
                // An audio message with length 0 and no payload tells the server the audio has
                // ended.
                ByteBuffer body_buf = ByteBuffer.allocate(8);
                body_buf.putInt(asr_id_);
                body_buf.putInt(0);
                body_buf.flip();
                sendMsg(MSG_ASR_AUDIO_, body_buf);
                record_.stop();
            }
            catch (Exception e) {
                Log.e(LOG_TAG_, "RecordTask.run e:" + e.toString());
            }
            finally {
                // Runs on normal end, short read, cancel or exception, and clears record_ and
                // recording_ so the next startRecognition can proceed.
                if (!asr_canceled_)
                    postRecordingDone();
                silk8_.close();
                record_.release();
                record_ = null;
                recording_ = false;
            }
        }
    }

    //================= 音频和控制信息输出 ==========================
    private static Selector socket_selector_ = null;
    private static class SocketTask extends Thread {
        private SocketChannel channel_ = null;

        @Override
        public void run() {
            try {
                // Queues the first "connect" before the loop, so the first pass opens the socket.
                startConnect();

                while (true) {
                    synchronized (op_list_) {
                        Log.v(LOG_TAG_, "SocketTask.run opList:" + Integer.toString(op_list_.size()));
                        // Ops run in queue order; "connect" clears the queue and breaks, so any
                        // ops queued behind it are dropped together with send_list_.
                        while (!op_list_.isEmpty()) {
                            String op = op_list_.get(0);
                            Log.v(LOG_TAG_, "SocketTask.run op:" + op);
                            // Close: releases the channel and its key, drops queued messages and
                            // reports a disconnect.
                            if ("close" == op) {
                                if (channel_ != null) {
                                    channel_.close();
                                    channel_.keyFor(socket_selector_).cancel();
                                    channel_ = null;
                                }
                                synchronized(send_list_) {
                                    send_list_.clear();
                                }
                                server_connected_ = false;
                                postNetwork(false, "");
                            }
                            else if ("connect" == op) {
                                // A reconnect closes the previous channel first so only one
                                // channel stays registered with the selector.
                                if (channel_ != null) {
                                    channel_.close();
                                    channel_.keyFor(socket_selector_).cancel();
                                }
                                synchronized(send_list_) {
                                    send_list_.clear();
                                }
                                server_connected_ = false;
                                postNetwork(false, "");

                                channel_ = SocketChannel.open();
                                channel_.configureBlocking(false);
                                // In non-blocking mode connect may return before the handshake
                                // ends; registering for OP_CONNECT lets select report completion
                                // to finishConnect.
                                boolean ok = channel_.connect(new InetSocketAddress(server_host_, server_port_));
                                Log.v(LOG_TAG_, "SocketTask.run SocketChannel.connect:" + Boolean.toString(ok));
                                channel_.register(socket_selector_, SelectionKey.OP_CONNECT);
                                op_list_.clear();
                                break;
                            }
                            else if ("write" == op) {
                                // Enables OP_WRITE so the next select calls writeData; with no
                                // channel the op is just removed and the message waits in
                                // send_list_ until it is cleared.
                                if (channel_ != null) {
                                    SelectionKey key = channel_.keyFor(socket_selector_);
                                    key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                                }
                            }
                            op_list_.remove(0);
                        }
                    }
                    // Blocks until a key is ready or sendMsg, startConnect or stopConnect calls
                    // wakeup.
                    socket_selector_.select();
                    Set key_set = socket_selector_.selectedKeys();
                    Iterator key_itr = key_set.iterator();
                    while (key_itr.hasNext()) {
                        SelectionKey key = (SelectionKey) key_itr.next();
                        // Selected keys stay in the set until removed, so each one is removed here
                        // to keep it from being handled again on the next select.
                        key_itr.remove();
                        if (!key.isValid()) {
                            Log.e(LOG_TAG_, "SocketTask.run SelectionKey.isValid:false");
                            continue;
                        }
                        if (key.isConnectable()) {
                            finishConnect(key);
                            // After a connect completes, the rest of this round's keys are skipped
                            // and the op queue is checked again.
                            break;
                        }
                        if (key.isReadable())
                            readData(key);
                        if (key.isWritable())
                            writeData(key);
                    }
                }
            }
            catch (Exception e) {
                // Any exception ends the thread; clearing server_host_ makes the next initialize
                // take the full path and start a new selector and SocketTask.
                Log.e(LOG_TAG_, "SocketTask.run e:" + e.toString());
                //网络线程结束：通知断开，下次initialize重新创建网络线程
                server_connected_ = false;
                server_host_ = "";
                postNetwork(false, "");
            }
        }

        private void finishConnect(SelectionKey key) {
            try {
                SocketChannel channel = (SocketChannel) key.channel();
                boolean ok = channel.finishConnect();
                Log.v(LOG_TAG_, "SocketTask.finishConnect SocketChannel.finishConnect:" + Boolean.toString(ok)
                        + " isConnected:" + Boolean.toString(channel.isConnected()));
                // Only reads are watched for now; OP_WRITE is turned on by the "write" op that the
                // sendMsg call below queues.
                key.interestOps(SelectionKey.OP_READ);

                // Resets the id, the receive buffer and the send queue so nothing from an earlier
                // connection leaks into this one.
                asr_id_ = 0;
                recv_buf_.clear();
                synchronized (send_list_) {
                    send_list_.clear();
                }

                TelephonyManager manager = (TelephonyManager) app_context_.getSystemService(Context.TELEPHONY_SERVICE);
                // The client name is "IMSI" followed by the subscriber id from TelephonyManager.
                String client_name = "IMSI" + manager.getSubscriberId();

                Log.i(LOG_TAG_, "SocketTask.finishConnect nameLen:" + Integer.toString(client_name.length()));

                byte[] data = client_name.getBytes("UTF8");
                // After flip the limit is 4 plus the name's byte count, so sendMsg frames only
                // that many bytes, not all 8192.
                ByteBuffer body_buf = ByteBuffer.allocate(8192);
                body_buf.putInt(data.length);
                body_buf.put(data);
                body_buf.flip();

                sendMsg(MSG_CLIENT_NAME_, body_buf);
            }
            catch (Exception e) {
                Log.e(LOG_TAG_, "SocketTask.finishConnect e:" + e.toString());
                stopConnect();
            }
        }

        private void readData(SelectionKey key) {
            try {
                SocketChannel channel = (SocketChannel) key.channel();
                // Appends after any partial message that compact kept from the previous read.
                int read_len = channel.read(recv_buf_);
                // A negative count means the server closed the stream, so the connection is torn
                // down.
                if (read_len < 0) {
                    Log.e(LOG_TAG_, "SocketTask.readData SocketChannel.read:" + Integer.toString(read_len));
                    stopConnect();
                    return;
                }
                recv_buf_.flip();
                // Each server frame is a 4-byte length followed by that many bytes of type,
                // reserved and body.
                while (4 <= recv_buf_.remaining()) {
                    int msg_len = recv_buf_.getInt();
                    // A frame that can never fit in the buffer with its prefix closes the
                    // connection; with capacity 8192, a length of 8189 needs 8193 bytes and is
                    // rejected.
                    if (recv_buf_.capacity() < 4 + msg_len) {
                        Log.e(LOG_TAG_, "SocketTask.readData maxMsgLen:" + Integer.toString(recv_buf_.capacity() - 4)
                                + " errMsgLen:" + Integer.toString(msg_len));
                        stopConnect();
                        return;
                    }
                    // Partial frame: rewinds 4 bytes so the length is read again later, and
                    // compact keeps these bytes for the next read.
                    if (msg_len > recv_buf_.remaining()) {
                        recv_buf_.position(recv_buf_.position() - 4);
                        recv_buf_.compact();
                        return;
                    }
                    byte[] msg_data = new byte[msg_len];
                    recv_buf_.get(msg_data);
                    ByteBuffer body_buf = ByteBuffer.wrap(msg_data);
                    short msg_type = body_buf.getShort();
                    body_buf.getShort();
                    switch (msg_type) {
                        case MSG_SERVER_NAME_:
                            recvMsgServerName(body_buf);
                        break;
                        case MSG_ASR_RESULT_:
                            recvMsgAsrResult(body_buf);
                        break;
                        case MSG_ASR_ANSWER_:
                            recvMsgAsrAnswer(body_buf);
                        break;
                        default:
                            Log.e(LOG_TAG_, "SocketTask.readData errMsgType:" + Integer.toString(msg_type));
                    }
                }
                // Moves the leftover bytes (fewer than 4) to the front and leaves the buffer ready
                // for the next channel read.
                recv_buf_.compact();
            }
            catch (Exception e) {
                Log.e(LOG_TAG_, "SocketTask.readData e:" + e.toString());
                stopConnect();
            }
        }

        private void recvMsgAsrAnswer(ByteBuffer body_buf) {
            try {
                int id = body_buf.getInt();
                // An answer whose id differs from the current recognition is only logged; a
                // matching one has no further effect.
                if (asr_id_ != id) {
                    Log.e(LOG_TAG_, "SocketTask.recvMsgAsrAnswer errId:" + Integer.toString(id));
                    return;
                }
            }
            catch (Exception e) {
                Log.e(LOG_TAG_, "SocketTask.recvMsgAsrAnswer e:" + e.toString());
            }
        }

        private void recvMsgAsrResult(ByteBuffer body_buf) {
            try {
                int id= body_buf.getInt();
                // Results for any recognition other than the current one are dropped, so late
                // replies to an older id never reach the listener.
                if (asr_id_ != id) {
                    Log.e(LOG_TAG_, "SocketTask.recvMsgAsrResult errId:" + Integer.toString(id));
                    return;
                }
                int len = body_buf.getInt();
                byte[] data = new byte[len];
                body_buf.get(data);
                String name = new String(data, "UTF8");
                postResults(name);
            }
            catch (Exception e) {
                Log.e(LOG_TAG_, "SocketTask.recvMsgAsrResult e:" + e.toString());
            }
        }

        private void recvMsgServerName(ByteBuffer body_buf) {
            try {
                int len = body_buf.getInt();
                byte[] data = new byte[len];
                body_buf.get(data);
                String name = new String(data, "UTF8");

                Log.i(LOG_TAG_, "SocketTask.recvMsgServerName:" + name);

                // The only place that marks the server connected, which startRecognition requires.
                server_connected_ = true;
                postNetwork(true, name);
            }
            catch (Exception e) {
                Log.e(LOG_TAG_, "SocketTask.recvMsgServerName e:" + e.toString());
            }
        }

        private void writeData(SelectionKey key) {
            try {
                SocketChannel channel = (SocketChannel) key.channel();
                synchronized(send_list_) {
                    Log.v(LOG_TAG_, "SocketTask.writeData sendList:" + Integer.toString(send_list_.size()));
                    while (!send_list_.isEmpty()) {
                        ByteBuffer buf = send_list_.get(0);
                        // A partial write leaves the buffer at the head with its position moved
                        // on; returning keeps OP_WRITE set so the next select continues from
                        // there.
                        channel.write(buf);
                        if (buf.remaining() > 0)
                            return;
                        send_list_.remove(0);
                    }
                    // Once the queue is empty, only reads are watched, so select stops waking for
                    // a socket that is always writable.
                    if (send_list_.isEmpty())
                        key.interestOps(SelectionKey.OP_READ);
                }
            }
            catch (Exception e) {
                Log.e(LOG_TAG_, "SocketTask.writeData e:" + e.toString());
                stopConnect();
            }
        }
    }
}
