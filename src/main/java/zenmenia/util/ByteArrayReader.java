/*
 * Reads values from a byte list through a cursor that each read advances by the bytes it consumes,
 * so calls must follow the data's layout in order. Multi-byte numbers are little-endian.
 */
package zenmenia.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ByteArrayReader {

	private List<Byte> byteData;

	private int pos;

	public List<Byte> getByteData() {
		return byteData;
	}

	public void setByteData(List<Byte> byteData) {
		this.byteData = byteData;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	
	public void incrementPos(int i) {
		this.pos += i;
	}
	
	public ByteArrayReader(List<Byte> byteData) {
		this.pos = 0;
		this.byteData = byteData;
	}

	
	/**
	 * A read past the end throws from List.get before pos changes, because every read here copies
	 * its bytes before advancing the cursor.
	 */
	public int getNextByteAsInt() {
		
		byte byteValue = byteData.get(this.pos);
		pos++;
		
		// remove sign from byte
		return byteValue & 0xff;
		
	}
	
	
	/**
	 * For example, bytes 0x34 then 0x12 yield 0x1234, which is 4660.
	 */
	public short getShort() {
		
		byte[] bytes = new byte[2];
		
		for (int i = 0; i<bytes.length;i++) {
			bytes[i] = byteData.get(this.pos+i);
		}
		
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		this.pos = this.pos + 2;
		
		return buffer.getShort();
		
	}

	
	public int getInteger() {
		
		byte[] bytes = new byte[4];
		
		for (int i = 0; i<bytes.length;i++) {
			bytes[i] = byteData.get(this.pos+i);
		}
		
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		this.pos = this.pos + 4;
		
		return buffer.getInt();
		
	}
	
	
	/**
	 * Decodes with the platform default charset, unlike getNullTerminatedString, which uses UTF-8.
	 */
	public String getString(int size) {
		

		byte[] bytes = new byte[size];
		for (int i = 0; i<bytes.length;i++) {
			bytes[i] = byteData.get(this.pos+i);
		}
		
		this.pos = this.pos + size;
		return new String(bytes);
		
	}
	
	public byte[] getBytes(int size) {
		

		byte[] bytes = new byte[size];
		for (int i = 0; i<bytes.length;i++) {
			bytes[i] = byteData.get(this.pos+i);
		}
		
		this.pos = this.pos + size;
		return bytes;
		
	}

	/**
	 * Reads size bytes as UTF-8 text that ends at the first NUL byte.
	 */
	public String getNullTerminatedString(int size) {
		byte[] bytes = getBytes(size);
		int length = 0;
		// The cursor still moves the full size, so padding after the NUL is skipped; with no NUL,
		// all size bytes form the text.
		while (length < size && bytes[length] != 0) {
			length++;
		}
		return new String(bytes, 0, length, StandardCharsets.UTF_8);
	}

}
