package de.belvivia.encrypter.processors;

import de.belvivia.encrypter.comm.DataReceiver;
import de.belvivia.encrypter.comm.UdpSender;
import de.belvivia.encrypter.tools.HexTool;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Sender side of the key transfer: holds the sender to the partner and dispatches the partner's
 * answers ("Ready:..", block acknowledgements, VALID, FAIL, "Break").
 */
public class TransferControl implements DataReceiver {
	private final ResultReceiver resultReceiver;
	private UdpSender sender;
	private volatile boolean breakSender;
	private volatile boolean waitingForInfo;
	private volatile int transferResult = -1;
	private final Object ackLock = new Object();
	private int lastAck = -1;

	public TransferControl(ResultReceiver resultReceiver) {
		this.resultReceiver = resultReceiver;
	}

	@Override
	public void setData(String host, byte[] data) {
		setData(data);
	}

	@Override
	public void setData(byte[] data) {
		String text = new String(data, StandardCharsets.US_ASCII);
		if (text.startsWith("Ready:")) {
			resultReceiver.setResult(0, text.substring("Ready:".length()));
		} else if (data.length == 4) {
			synchronized (ackLock) {
				lastAck = HexTool.byteToIntBigEndian(0, data);
				ackLock.notifyAll();
			}
		} else if (Arrays.equals(data, KeyTransfer.VALID)) {
			resultReceiver.setResult(2, "VALID");
		} else if (Arrays.equals(data, KeyTransfer.FAIL)) {
			resultReceiver.setResult(1, "FAIL");
		} else if (text.equals("Break")) {
			resultReceiver.setResult(3, "Break");
			setBreakSender(true);
		}
	}

	/**
	 * creates the sender to the partner and forgets acknowledgements of an earlier transfer
	 */
	public void setupSender(String host, int port) throws Exception {
		sender = new UdpSender(host, port);
		synchronized (ackLock) {
			lastAck = -1;
		}
	}

	public UdpSender getSender() {
		return sender;
	}

	/**
	 * waits until block has been acknowledged
	 * @return false on time out or when the sender is to break
	 */
	public boolean awaitAck(int block, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (ackLock) {
			while (lastAck != block && !breakSender) {
				long rest = end - System.currentTimeMillis();
				if (rest <= 0) {
					return false;
				}
				ackLock.wait(rest);
			}
			return lastAck == block;
		}
	}

	public void setBreakSender(boolean b) {
		synchronized (ackLock) {
			breakSender = b;
			ackLock.notifyAll();
		}
	}

	public boolean isBreakSender() {
		return breakSender;
	}

	public void setWaitingForInfo(boolean b) {
		waitingForInfo = b;
	}

	public boolean isWaitingForInfo() {
		return waitingForInfo;
	}

	public void setTransferResult(int result) {
		transferResult = result;
	}

	public int getTransferResult() {
		return transferResult;
	}
}
