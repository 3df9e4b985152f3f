package com.sun.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
  Serial port implementation backed by the native "LinuxSerialParallel" library.<br>
  <br>
  Most methods throw an exception unless the port has been opened, i.e. the
  native file descriptor is non-zero.<br>
  <br>
  LinuxSerial uses two separate threads: a reader thread started when the port
  is opened, and "checkStatus", started when an event listener is added, which
  watches the port and sends the enabled serial port events to the listener.
*/


public class LinuxSerial extends SerialPort {

	/** Port has been closed */
	private boolean port_closed;
	/** Flag to indicate a serious error */
	private boolean portInError;
	/** Flag to indicate completion of a write */
	private  boolean write_finished_flag;
	private Object  write_finished_flag_lock;
	/** File descriptor for the serial port */
	private long port_fd;
	/** Receive threshold in bytes, -1 = disabled */
	private int rcvThreshold;
	/** ReceiveTimeOut, -1 = disabled */
	private int rcvTimeout;
	/** Receive framing byte, -1 = disabled */
	private int framing_byte;
	/** Size of input buffer */
	private int ibuffer_size;
	/** Size of output buffer */
	private int obuffer_size;
	/** Reference to the listener, if any, to send events to */
	private SerialPortEventListener listener;
	/** Checks the status of serial ports and sends out events */
	private SSCheckStatusThread checkStatus;
	/** Thread to read the input stream */
	private SSReaderThread readerThread;
	/** Our input stream */
	private SSInputStream inputStream;
	/** Our output stream */
	private SSOutputStream outputStream;

	/** Baud rate */
	private int baud;
	/** Data bits */
	private int databits;
	/** Parity */
	private int parity;
	/** Stop bits */
	private int stopbits;
	/** Flow control */
	private int flowcontrol;

	/* Bits of the value returned by nativeGetStatusFlags() */
	private static final int STATUS_DTR = 1;
	private static final int STATUS_RTS = 2;
	private static final int STATUS_CTS = 4;
	private static final int STATUS_DSR = 8;
	private static final int STATUS_RI = 16;
	private static final int STATUS_CD = 32;
	/**
	 * These two share the values 1 and 2 with STATUS_DTR and STATUS_RTS.
	 */
	private static final int STATUS_DATA_AVAIL = 1;
	private static final int STATUS_OUTPUTEMPTY = 2;

	/** Events enabled through the notifyOn...() methods */
	private int notificationMask;

	/* Bits of notificationMask */
	private static final int NOTIFY_DataAvailable = 1;
	private static final int NOTIFY_OutputEmpty = 2;
	private static final int NOTIFY_CTS = 4;
	private static final int NOTIFY_DSR = 8;
	private static final int NOTIFY_RingIndicator = 16;
	private static final int NOTIFY_CarrierDetect = 32;
	private static final int NOTIFY_OverrunError = 64;
	private static final int NOTIFY_ParityError = 128;
	private static final int NOTIFY_FramingError = 256;
	private static final int NOTIFY_BreakInterrupt = 512;

	static {
		/* Load the library */
		System.loadLibrary("LinuxSerialParallel");
	}

	public LinuxSerial(String theName) throws IOException {

		port_closed = false;
		portInError = false;
		write_finished_flag = false;
		write_finished_flag_lock = new Object();
		port_fd = 0;
		rcvThreshold = -1;
		rcvTimeout = -1;
		framing_byte = -1;
		ibuffer_size = 1024;
		obuffer_size = 1024;
		listener = null;
		checkStatus = null;
		readerThread = null;
		inputStream = null;
		outputStream = null;
		baud = 9600;
		databits = DATABITS_8;
		parity = PARITY_NONE;
		stopbits = STOPBITS_1;
		flowcontrol = FLOWCONTROL_NONE;
		notificationMask = 0;

		name = theName;

		// port_fd was set to zero just above, so this never returns early.
		if (port_fd != 0)
			return;

		// The given name is mapped to a device name before opening; the system property
		// debug_portmap prints the result.
		String portName = Portmapping.translatePortname(theName);

		if (System.getProperty("debug_portmap") != null)
			System.err.println("LinuxSerial(" + theName + ") = " + portName);

		try {
			port_fd = nativeOpenPort(portName);
		} catch (IOException ex) {
			throw new IOException("  Error opening \"" + portName + "\"\n  " + ex.getMessage());
		}

		// A failure to apply the default 9600 8N1 settings is ignored, so the port opens with
		// whatever settings the device already had.
		try {
			nativeSetSerialPortParams(port_fd, baud, databits, stopbits, parity, flowcontrol);
		} catch (Exception e) {

		}

		// The reader thread starts as soon as the port is open, whether or not a stream or
		// listener is ever requested.
		readerThread = new SSReaderThread();
		readerThread.start();
	}

	private native long nativeOpenPort(String portname) throws IOException;

	/**
	 * Gets the baud rate
	 * @return The baudrate
	 */
	public int getBaudRate() {
		if (port_fd != 0) {
			return nativeGetBaudRate(port_fd);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	private native int nativeGetBaudRate(long fd);

	/**
	 * Gets the data bits
	 * @return The data bits
	 */
	public int getDataBits() {
		if (port_fd != 0) {
			return nativeGetDataBits(port_fd);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	private native int nativeGetDataBits(long fd);

	/**
	 * Gets the number of stop bits
	 * @return The number of stop bits
	 */
	public int getStopBits() {
		if (port_fd != 0) {
			return nativeGetStopBits(port_fd);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	private native int nativeGetStopBits(long fd);

	/**
	 * Gets the parity status
	 * @return The parity
	 */
	public int getParity() {
		if (port_fd != 0) {
			return nativeGetParity(port_fd);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}
	
	private native int nativeGetParity(long fd);

	/**
	 * Sends a break
	 * @param duration The Duration in milliseconds
	 */
	public void sendBreak(int duration) {
		if (port_fd != 0) {
			nativeSendBreak(port_fd, duration);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	private native void nativeSendBreak(long fd, int duration);

	/**
	 * Gets the flow control mode
	 * @return The flow Control mode
	 */
	public int getFlowControlMode() {
		if (port_fd != 0) {
			return nativeGetFlowControlMode(port_fd);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}
	
	private native int nativeGetFlowControlMode(long fd);

	public int getInputBufferSize() {
		return ibuffer_size;
	}

	public void setInputBufferSize(int s) {
		// Only the value is stored; nothing in this class uses it to size any buffer.
		ibuffer_size = s;
	}
	
	/**
	 * Gets the OutputBuffer size in bytes
	 */
	public int getOutputBufferSize() {
		return obuffer_size;
	}

	/**
	 * Disable read timeout
	 */
	public void disableReceiveTimeout() {
		if (port_fd == 0) {
			throw new IllegalStateException("This port has not been opened yet");
		} else {
			rcvTimeout = -1;
		}
	}

	/**
	 * Enable read timeout
	 * @param duration Duration in milliseconds
	 */
	public void enableReceiveTimeout(int duration) throws UnsupportedCommOperationException {
		if (port_fd == 0) {
			throw new IllegalStateException("This port has not been opened yet");
		}

		if (duration < 0) {
			throw new UnsupportedCommOperationException("This timeout value is not supported");
		}

		rcvTimeout = duration;
	}

	/**
	 * Gets the timeout value for reads
	 * @return the timeout in milliseconds or -1 if disabled
	 */
	public int getReceiveTimeout() {
		return rcvTimeout;
	}

	/**
	 * Determines if read timeouts are enabled
	 * @return true if timeout is enabled, false otherwise
	 */
	public boolean isReceiveTimeoutEnabled() {
		// Only -1 means disabled; enableReceiveTimeout() rejects negatives, so any other value is
		// a timeout.
		return !(rcvTimeout == -1);
	}


	/**
	 * Sets the OutputBuffer size in bytes
	 */
	public void setOutputBufferSize(int s) {
		obuffer_size = s;
	}

	public boolean isCD() {
		if (port_fd != 0) {
			int temp = nativeGetStatusFlags(port_fd);
			return ((temp & STATUS_CD) > 0);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	public boolean isCTS() {
		if (port_fd != 0) {
			int temp = nativeGetStatusFlags(port_fd);
			return ((temp & STATUS_CTS) > 0);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	public boolean isDSR() {
		if (port_fd != 0) {
			int temp = nativeGetStatusFlags(port_fd);
			return ((temp & STATUS_DSR) > 0);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

  	public boolean isDTR() {
		if (port_fd != 0) {
			int temp = nativeGetStatusFlags(port_fd);
			return ((temp & STATUS_DTR) > 0);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	public boolean isRI() {
		if (port_fd != 0) {
			int temp = nativeGetStatusFlags(port_fd);
			return ((temp & STATUS_RI) > 0);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	public boolean isRTS() {
		if (port_fd != 0) {
			int temp = nativeGetStatusFlags(port_fd);
			return ((temp & STATUS_RTS) > 0);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	private native int nativeGetStatusFlags(long fd);

	public void setDTR(boolean enable) {
		if (port_fd != 0) {
			nativeSetDTR(port_fd, enable);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	private native void nativeSetDTR(long fd, boolean enable);

	public void setRTS(boolean enable) {
		if (port_fd != 0) {
			nativeSetRTS(port_fd, enable);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	private native void nativeSetRTS(long fd, boolean enable);

	/**
	 * Determines if receive data framing is enabled
	 * @return True if it is enabled, false otherwise
	 */
	public boolean isReceiveFramingEnabled() {
		return !(framing_byte == -1);
	}

	/**
	 * Enables receive framing byte
	 * @param framingByte Data byte to use for data frame boundary
	 */
	public void enableReceiveFraming(int framingByte) throws UnsupportedCommOperationException {
		if (port_fd != 0) {
			// Only the low 8 bits are kept, e.g. 0x1FF becomes 0xFF, so a valid framing byte is
			// never -1, the value meaning disabled.
			framing_byte = framingByte & 0xff;
			nativeSetFramingByte(port_fd, framing_byte);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	/**
	 * Disables receive framing byte
	 */
	public void disableReceiveFraming() {
		// The field is cleared before the open check, so on an unopened port it is reset even
		// though the call then throws.
		framing_byte = -1;
		if (port_fd != 0) {
			nativeSetFramingByte(port_fd, framing_byte);
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	/**
	 * Gets the framing byte
	 * @return Framing byte or -1 if disabled
	 */
	public int getReceiveFramingByte() {
		return framing_byte;
	}

	private native void nativeSetFramingByte(long fd, int framing_byte);

	/**
	 * Determines if the receive threshold is enabled
	 * @return True if it is enabled, false otherwise
	 */
	public boolean isReceiveThresholdEnabled() {
		return (rcvThreshold >= 0);
	}

	/**
	 * Enable receive threshold
	 * @param threshold Number of bytes a read waits for
	 */
	public void enableReceiveThreshold(int threshold) throws UnsupportedCommOperationException {
		if (threshold < 0) {
			throw new UnsupportedCommOperationException("This threshold value is not supported");
		}
		if (port_fd != 0) {
			rcvThreshold = threshold;
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	/**
	 * Disable receive threshold.
	 */
	public void disableReceiveThreshold() {
		// Unlike the other methods, this tests port_fd > 0, so a negative descriptor counts as not
		// open.
		if (port_fd > 0)
			rcvThreshold = -1;
		else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	/**
	 * Gets the receiveThreshold value
	 * @return Threshold in bytes or -1 if disabled
	 */
	public int getReceiveThreshold() {
		return rcvThreshold;
	}

	/**
	 * Sets the current serial port parameters
	 * @param baudrate New baudrate
	 * @param databits New data bits
	 * @param stopbits New number of stop bits
	 * @param parity New parity
	 */
	public void setSerialPortParams(int baudrate, int databits, int stopbits, int parity) throws UnsupportedCommOperationException {
		// Accepts DATABITS_5 through DATABITS_8 as a range, so it relies on those constants being
		// consecutive.
		if ((databits < DATABITS_5) || (databits > DATABITS_8)) {
			throw new UnsupportedCommOperationException("Unsupported number of databits");
		}

		if ((stopbits != STOPBITS_1) && (stopbits != STOPBITS_2) && (stopbits != STOPBITS_1_5)) {
			throw new UnsupportedCommOperationException("Unsupported number of stopbits");
		}
		
		if ((parity != PARITY_EVEN) && (parity != PARITY_ODD) && (parity != PARITY_NONE)) {
			throw new UnsupportedCommOperationException("Unsupported parity value");
		}

		if (port_fd != 0) {
			// The fields are updated only after the native call returns, so a call that throws
			// leaves the stored settings unchanged.
			nativeSetSerialPortParams(port_fd, baudrate, databits, stopbits, parity, flowcontrol);
			baud = baudrate;
			this.databits = databits;
			this.stopbits = stopbits;
			this.parity = parity;
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	private native void nativeSetSerialPortParams(long fd, int baudrate, int databits, int stopbits, int parity, int flowcontrol);

	/**
	 * Sets the flow control mode
	 * @param FlowControl New flow control mode
	 */
	public void setFlowControlMode(int FlowControl) throws UnsupportedCommOperationException {
		if (port_fd != 0) {
			// Any RTS/CTS bit together with any XON/XOFF bit is rejected; either kind alone, or
			// none, is accepted.
			if (((FlowControl & FLOWCONTROL_RTSCTS_IN) != 0 || (FlowControl & FLOWCONTROL_RTSCTS_OUT) != 0) && ((FlowControl & FLOWCONTROL_XONXOFF_IN) != 0 || (FlowControl & FLOWCONTROL_XONXOFF_OUT) != 0))
				throw new UnsupportedCommOperationException("Cannot mix hardware and software flow control");
			try {
				nativeSetSerialPortParams(port_fd, baud, databits, stopbits, parity, FlowControl);
				// On failure the old mode is kept and the error is only printed, not passed to the
				// caller.
				flowcontrol = FlowControl;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Unlike the other methods, an unopened port raises UnsupportedCommOperationException
			// here, not IllegalStateException.
			throw new UnsupportedCommOperationException("This port has not been opened yet");
		}
	}

	/**
	 * Arranges for an event to be sent when a break interrupt is detected
	 * @param b True to enable notification
	 */
	public void notifyOnBreakInterrupt(boolean b) {
		// Each notifyOn method clears its bit and then sets it again when enabling, so repeated
		// calls are harmless and other bits are kept.
		notificationMask &= (~NOTIFY_BreakInterrupt);
		if (b) {
			notificationMask |= NOTIFY_BreakInterrupt;
		}
	}

	/**
	 * Arranges for an event to be sent when carrier detect changes state
	 * @param b True to enable notification
	 */
	public void notifyOnCarrierDetect(boolean b) {
		notificationMask &= (~NOTIFY_CarrierDetect);
		if (b) {
			notificationMask |= NOTIFY_CarrierDetect;
		}
	}

	/**
	 * Arranges for an event to be sent when CTS state changes
	 * @param b True to enable notification
	 */
	public void notifyOnCTS(boolean b) {
		notificationMask &= (~NOTIFY_CTS);
		if (b) {
			notificationMask |= NOTIFY_CTS;
		}
	}

	/**
	 * Arranges for an event to be sent when receive data becomes available
	 * @param b True to enable notification
	 */
	public void notifyOnDataAvailable(boolean b) {
		notificationMask &= (~NOTIFY_DataAvailable);
		if (b) {
			notificationMask |= NOTIFY_DataAvailable;
		}
	}

	/**
	 * Arranges for an event to be sent when DSR state changes
	 * @param b True to enable notification
	 */
	public void notifyOnDSR(boolean b) {
		notificationMask &= (~NOTIFY_DSR);
		if (b) {
			notificationMask |= NOTIFY_DSR;
		}
	}

	/**
	 * Arranges for an event to be sent when framing errors occur
	 * @param b True to enable notification
	 */
	public void notifyOnFramingError(boolean b) {
		notificationMask &= (~NOTIFY_FramingError);
		if (b) {
			notificationMask |= NOTIFY_FramingError;
		}
	}

	/**
	 * Arranges for an event to be sent when output buffers are empty
	 * @param b True to enable notification
	 */
	public void notifyOnOutputEmpty(boolean b) {
		notificationMask &= (~NOTIFY_OutputEmpty);
		if (b) {
			notificationMask |= NOTIFY_OutputEmpty;
		}
	}

	/**
	 * Arranges for an event to be sent when the hardware serial port buffers
	 * are overrun
	 * @param b True to enable notification
	 */
	public void notifyOnOverrunError(boolean b) {
		notificationMask &= (~NOTIFY_OverrunError);
		if (b) {
			notificationMask |= NOTIFY_OverrunError;
		}
	}

	/**
	 * Arranges for an event to be sent when parity errors are detected
	 * @param b True to enable notification
	 */
	public void notifyOnParityError(boolean b) {
		notificationMask &= (~NOTIFY_ParityError);
		if (b) {
			notificationMask = notificationMask |= NOTIFY_ParityError;
		}
	}

	/**
	 * Arranges for an event to be sent when a ring indicator is detected
	 * @param b True to enable notification
	 */
	public void notifyOnRingIndicator(boolean b) {
		notificationMask &= (~NOTIFY_RingIndicator);
		if (b) {
			notificationMask |= NOTIFY_RingIndicator;
		}
	}

	/**
	 * Closes the port
	 */
	public void close() {
		// A port that is not open, or is already closed, only runs the superclass close.
		if (port_fd == 0) {
			super.close();
			return;
		}
    
		try {
			nativeClosePort(port_fd);
			// Zeroing port_fd is what makes the status thread and every open check in this class
			// stop using the descriptor.
			port_fd = 0;
			port_closed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.close();
		}
	}

	private native void nativeClosePort(long fd);

	/**
	 * Returns the number of available bytes
	 * @return The number of available bytes
	 */
	private native int nativeAvailable(long fd);

	/**
	 * Native read function
	 * @param b Byte buffer to read into
	 * @param off Where to start inserting into buffer
	 * @param len Number of bytes to read
	 * @param timeout -1 if no timeout, otherwise milliseconds to wait before timeout
	 * @param threshold -1 if no threshold, otherwise number of bytes to wait for
	 * @return The number of bytes read
	 */
	private native int nativeRead(long fd, byte[] b, int off, int len,int timeout, int threshold);

	/**
	 * Native write function
	 * @param b Byte array to write
	 * @param off offset into array to start writing bytes from
	 * @param len Number of bytes to write
	 * @return Number of bytes written
	 */
	private native int nativeWrite(long fd, byte[] b, int off, int len);

	/**
	 * Flush the output buffer
	 * @return -1 for error
	 */
	private native int nativeFlush(long fd);

	private native void nativeWaitForEvent(long fd);

	private native int nativeCheckBreak(long fd);

	private native int nativeCheckParityErrors(long fd);

	public class SSInputStream extends InputStream {

		/**
		 * Gets number of bytes available
		 * @return Number of bytes available
		 */
		public int available() throws IOException {
			/* port_fd is probably invalid... */
			if (portInError) {
				// Returning the largest possible count makes a caller go on to read(), where the
				// error flag closes the stream and raises an IOException.
				return Integer.MAX_VALUE;
			}

			if (port_fd != 0) {
				return nativeAvailable(port_fd);
			} else {
				throw new IOException("This port has not been opened yet");
			}
		}

		/**
		 * Reads bytes from the stream using the current receive timeout
		 * and threshold. A length reaching past the end of the buffer is
		 * cut to the end of the buffer.
		 *
		 * @return The result of the native read
		 * @throws IOException if the port is closed
		 */
		public int read(byte[] b, int offset, int len) throws IOException {
			int read_up_to = len;
			int status = 0;

			if (b == null)
				throw new NullPointerException("input NullPointer in read");

			// Cuts the length to the end of the buffer, e.g. length 10, offset 4 and len 8 becomes
			// 6; a negative offset or len is passed through unchanged.
			if ((len + offset) > (b.length))
				read_up_to = (b.length - offset);

			if (port_fd != 0) {
				// Timeout and threshold are read at each call, so changes made through
				// enableReceiveTimeout() and the like affect the next read.
				status = nativeRead(port_fd, b, offset, read_up_to, rcvTimeout, rcvThreshold);
			} else {
				throw new IOException("This port has not been opened yet");
			}
			return status;
		}


		public int read() throws IOException {
			int ret = 0;
			byte[] tmpbuf = new byte[1];

			synchronized (this) {
				// Once the reader thread has flagged an error, every single-byte read closes this
				// stream and fails; the flag is never cleared here.
				if (portInError == true) {
					close();
					throw new IOException("Port closed due to error");
				}
			}

			if (port_fd != 0) {
				ret = nativeRead(port_fd, tmpbuf, 0, 1, rcvTimeout, rcvThreshold);
				if (ret == 1) {
					// Masks to 0..255 so a byte such as 0xFF comes back as 255 and not as -1,
					// which would look like end of stream.
					return ((int) tmpbuf[0]) & 0xFF;
				} else {
					// Any result other than exactly one byte, such as a timeout or threshold
					// expiry, is reported as end of stream (-1).
					return -1;
				}
			} else {
				throw new IOException("This port has not been opened yet");
			}
		}
	}

	/**
	 * Provides OutputStream.write function override, which calls the
	 * private native method nativeWrite(long fd, byte[] b, int off, int len)
	 */
	public class SSOutputStream extends OutputStream {

		/**
		 * Calls the write function with a byte array
		 * @param b Byte to write
		 */
		public void write(int b) throws IOException {
			byte [] tmpbuf = new byte[1];
			tmpbuf[0] = (byte) b;

			write(tmpbuf, 0, 1);
		}

		/**
		 * Calls the native write function as described above
		 */
		public void write(byte[] b, int offset, int len) throws  IOException {
			int write_up_to = len;
			int status = 0;

			if (port_fd != 0) {
				// A null buffer writes nothing and raises no error.
				if (b != null) {
					// Same cut as in read(): the byte count never runs past the end of b.
					if ((len + offset) > (b.length))
						write_up_to = (b.length - offset);

					status = nativeWrite(port_fd, b, offset, write_up_to);

					// The flag is set under its lock so the status thread can test and clear it
					// atomically; it is set even when nothing was written.
					synchronized(write_finished_flag_lock) {
						write_finished_flag = true;
					}
				}

				return;
			} else {
				throw new IOException("This port has not been opened yet");
			}
		}

		/**
		 * Flush the native buffer to the stream
		 */
		public void flush() throws IOException {
			int status = -1;

			if (port_fd != 0) {
				status = nativeFlush(port_fd);

				if (status == -1) {
					throw new IOException("Failed to flush OutputStream");
				} else {
					return;
				}
			} else {
				throw new IOException("This port has not been opened yet");
			}
		}
	}

	/**
	 * Class to check the current status of serial ports.  It is run if
	 * the user has added an event listener.
	 */
	private class SSCheckStatusThread extends Thread {

		private boolean lastCD;
		private boolean lastRI;
		private boolean lastCTS;
		private boolean lastDSR;
		private boolean lastOE;	/* not currently used */
		private boolean lastPE;	/* not currently used */
		private boolean lastFE;	/* not currently used */
		private boolean lastBI;

		/**
		 * Checks the serial port's status and sends out events if necessary
		 */
		public void run() {
			// The starting line states are read once, so lines already set when the listener is
			// added raise no event.
			lastCD = isCD();
			lastRI = isRI();
			lastDSR = isDSR();
			lastCTS = isCTS();

			while (port_fd != 0) {
				// Blocks until the native side reports activity; port_fd is checked again right
				// after, because close() may have zeroed it while waiting.
				nativeWaitForEvent(port_fd);

				if (port_fd == 0) {
					break;
				}

				/* check to see if data is available */
				if (nativeAvailable(port_fd) > 0)
					RaiseEvent(notificationMask, NOTIFY_DataAvailable, SerialPortEvent.DATA_AVAILABLE, false, true);

				if (port_fd == 0) {
					break;
				}

				/* check to see if write buffer is empty */
				synchronized(write_finished_flag_lock) {
					// Reports OUTPUT_BUFFER_EMPTY once per completed write() batch, not from any
					// buffer level, then clears the flag.
					if (write_finished_flag) {
						write_finished_flag = false;
						RaiseEvent(notificationMask, NOTIFY_OutputEmpty, SerialPortEvent.OUTPUT_BUFFER_EMPTY, false, true);
					}
				}

				if (port_fd == 0) {
					break;
				}

				int nbrks;
				// Each break counted by the native side raises its own BI event.
				if ((nbrks = nativeCheckBreak(port_fd)) > 0) {
					while (nbrks-- > 0) {
						RaiseEvent(notificationMask, NOTIFY_BreakInterrupt, SerialPortEvent.BI, false, true);
						if (port_fd == 0) {
							break;
						}
					}
				}

				int npar;
				if ((npar = nativeCheckParityErrors(port_fd)) > 0) {
					while (npar-- > 0) {
						RaiseEvent(notificationMask, NOTIFY_ParityError, SerialPortEvent.PE, false, true);
						if (port_fd == 0) {
							break;
						}
					}
				}

				// CD, DSR, CTS and RI are compared with the last seen values, so only changes
				// raise events; the last values are updated even when that event is not enabled.
				int statusFlag = nativeGetStatusFlags(port_fd);

				boolean newCD = (statusFlag & STATUS_CD) > 0;
				boolean newDSR = (statusFlag & STATUS_DSR) > 0;
				boolean newCTS = (statusFlag & STATUS_CTS) > 0;
				boolean newRI = (statusFlag & STATUS_RI) > 0;

				if (newCD != lastCD) {
					RaiseEvent(notificationMask, NOTIFY_CarrierDetect, SerialPortEvent.CD, lastCD, newCD);
					lastCD = newCD;
				}

				if (port_fd == 0) {
					break;
				}

				if (newDSR != lastDSR) {
					RaiseEvent(notificationMask, NOTIFY_DSR, SerialPortEvent.DSR, lastDSR, newDSR);
					lastDSR = newDSR;
				}

				if (port_fd == 0) {
					break;
				}

				if (newCTS != lastCTS) {
					RaiseEvent(notificationMask, NOTIFY_CTS, SerialPortEvent.CTS, lastCTS, newCTS);
					lastCTS = newCTS;
				}

				if (port_fd == 0) {
					break;
				}

				if (newRI != lastRI) {
					RaiseEvent(notificationMask, NOTIFY_RingIndicator, SerialPortEvent.RI, lastRI, newRI);
					lastRI = newRI;
				}

				if (port_fd == 0) {
					break;
				}
			}
		}

		private void RaiseEvent(int notificationMask, int event_notify_bit, int event, boolean lastValue, boolean newValue) {
			// Raises an event only when a listener is set, the value changed and the event's bit
			// is set in the mask passed in.
			if ((listener != null) && (lastValue != newValue) && ((notificationMask & event_notify_bit) != 0)) {
				listener.serialEvent(new SerialPortEvent(LinuxSerial.this, event, lastValue, newValue));
			}
		}
	}

	/**
	 * Adds a listener that will be notified when a port event is generated
	 * @param lsnr The listener to add
	 */
	 public void addEventListener(SerialPortEventListener lsnr) throws TooManyListenersException {
		if (port_fd != 0) {
			if (listener != null) {
				throw new TooManyListenersException("Only one listener is allowed");
			} else {
				listener = lsnr;
			}

			// the status thread keeps running after a listener is removed
			if (checkStatus == null) {
				checkStatus = new SSCheckStatusThread();
				checkStatus.start();
			}
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	/**
	 * Removes the previously-registered serial port event listener
	 */
	public void removeEventListener() {
		listener = null;

		// After close() port_fd is already zero; this keeps it zero so the status thread leaves
		// its loop.
		if (port_closed == true) {
			port_fd = 0;
		}
	}

	/**
	 * Get the input stream for this port
	 * @return The InputStream
	 */
	public InputStream getInputStream() throws IOException {
		if (port_fd != 0) {
			// The stream is created once and the same instance is returned on later calls.
			if (inputStream == null) {
				inputStream = new SSInputStream();
			}

			return inputStream;
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	/**
	 * Gets the output stream for this port
	 * @return The OutputStream
	 */
	public OutputStream getOutputStream() throws IOException {
		if (port_fd != 0) {
			if (outputStream == null) {
				outputStream = new SSOutputStream();
			}

			return outputStream;
		} else {
			throw new IllegalStateException("This port has not been opened yet");
		}
	}

	private native int nativeReaderThread(long fd);

	private class SSReaderThread extends Thread {
		public void run() {
			// a negative result marks the port as failed
			if (nativeReaderThread(port_fd) < 0) {
				// Locks the outer port object, while SSInputStream.read() checks portInError under
				// the stream's own lock, so the two blocks do not exclude each other.
				synchronized (LinuxSerial.this) {
					portInError = true;
				}
			}
		}
	}
}
