package stubs;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the speech recognition server that com.fennetro.speechkit.SpeechKit talks to (it
 * cannot be had). It speaks SpeechKit's protocol on a free loopback port, frames
 * [i32 len=4+body][i16 type][i16 0][body] big-endian, one session per connection. It cannot
 * recognise speech: it "hears" the phrase it was given, or nothing when every audio sample of a
 * recognition was silent. Audio arrives as 16-bit little-endian PCM (the SILK8 stand-in).
 */
public class SpeechServer {
	static final short CLIENT_NAME = 0x0000, SERVER_NAME = 0x0003;
	static final short GRAMMAR = 0x0101, AUDIO = 0x0102, CANCEL = 0x0103, RESULT = 0x0104;
	/** A sample whose magnitude stays below this counts as silence. */
	static final int SILENCE = 64;

	private volatile String phrase;
	private ServerSocket server;

	public SpeechServer(String phrase) {
		this.phrase = phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	/** Listens on a free loopback port and returns it. */
	public int start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						Thread session = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "speech-session");
						session.setDaemon(true);
						session.start();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "speech-server");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	private void serve(Socket s) {
		int id = -1;
		boolean listening = false, heard = false;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			while (true) {
				int len = in.readInt();
				short type = in.readShort();
				in.readShort();
				byte[] body = new byte[len - 4];
				in.readFully(body);
				ByteBuffer b = ByteBuffer.wrap(body);
				if (type == CLIENT_NAME) {
					send(out, SERVER_NAME, -1, "SpeechServer");
				} else if (type == GRAMMAR) {
					id = b.getInt();
					listening = true;
					heard = false;
				} else if (type == CANCEL) {
					if (b.getInt() == id)
						listening = false;
				} else if (type == AUDIO && b.getInt() == id && listening) {
					int n = b.getInt();
					if (n == 0) {
						listening = false;
						String value = heard ? "<value>" + phrase.replace("&", "&amp;").replace("<", "&lt;") + "</value>" : "";
						send(out, RESULT, id, "<result><procType>3</procType>" + value + "</result>");
					}
					b.order(ByteOrder.LITTLE_ENDIAN);
					for (int i = 0; i < n / 2; i++)
						heard |= Math.abs(b.getShort()) >= SILENCE;
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Sends a frame whose body is [i32 id, unless id < 0][i32 n][n bytes of UTF-8 text]. */
	private static void send(DataOutputStream out, short type, int id, String text) throws IOException {
		byte[] data = text.getBytes("UTF-8");
		out.writeInt(4 + (id < 0 ? 4 : 8) + data.length);
		out.writeShort(type);
		out.writeShort(0);
		if (id >= 0)
			out.writeInt(id);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}
}
