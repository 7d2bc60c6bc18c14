package de.belvivia.encrypter.processors;

import de.belvivia.encrypter.tools.CRC;
import de.belvivia.encrypter.tools.HexTool;

import javax.swing.Timer;

/**
 * Sends a payload block by block (stop and wait) and then the end of transfer. A block is: index,
 * total payload length, data length b, b data bytes and the CRC-32 of all that, each int big-endian.
 */
public class BlockSender extends Thread {
	private static final int BLOCK_SIZE = 16384;
	/**
	 * a block is sent again when its acknowledgement has not come within this time
	 */
	private static final long ACK_TIME_OUT = 500;
	private final byte[] payload;
	private final ProgressListener progressListener;
	private final TransferControl transferControl;
	private final Timer connectionTimeOut;

	public BlockSender(byte[] payload, ProgressListener pl, TransferControl tc, Timer connectionTimeOut) {
		this.payload = payload;
		this.progressListener = pl;
		this.transferControl = tc;
		this.connectionTimeOut = connectionTimeOut;
		setName("Block sender");
	}

	@Override
	public void run() {
		try {
			// gives the dialog the time to show its progress dialog, which observes the end
			sleep(100);
			int offset = 0;
			for (int i = 0; offset < payload.length; i++) {
				int b = Math.min(BLOCK_SIZE, payload.length - offset);
				byte[] packet = new byte[16 + b];
				HexTool.insertIntAt(i, 0, packet);
				HexTool.insertIntAt(payload.length, 4, packet);
				HexTool.insertIntAt(b, 8, packet);
				System.arraycopy(payload, offset, packet, 12, b);
				HexTool.insertIntAt((int) CRC.getCRC_32(packet, 4), 12 + b, packet);
				do {
					if (transferControl.isBreakSender() || isInterrupted()) {
						return;
					}
					transferControl.getSender().callServer(packet);
				} while (!transferControl.awaitAck(i, ACK_TIME_OUT));
				offset += b;
				connectionTimeOut.restart();
				progressListener.setCurrentAmount(offset);
			}
			transferControl.getSender().callServer(KeyTransfer.EOT);
		} catch (InterruptedException e) {
			// the dialog has given up the transfer
		}
	}
}
