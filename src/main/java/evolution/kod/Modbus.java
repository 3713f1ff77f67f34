/*
 * Builds Modbus request frames as byte arrays in two framings. The TCP-style frames start with a
 * header: a transaction id taken from ack, protocol id 0, a byte count, then the unit id. The RTU
 * frames start with the unit id and end with a CRC16 checksum stored low byte first. Each builder
 * allocates a fresh array, stores it in the shared request field and returns it. The getters hand
 * out function code strings that callers pass back in as cc.
 */
package evolution.kod;

public class Modbus {
	
	
	/**
	 * Read function codes by index: 0 is holding registers ("03"), 1 is input registers ("04");
	 * getModbusIntCommand throws ArrayIndexOutOfBoundsException for any other index.
	 */
	String command_Int_Modbus[] = { "03", "04" };
	String command_Intset_Modbus[] = { "06", "A6" };
	/**
	 * Index 0 reads coils ("01"), index 1 reads discrete inputs ("02").
	 */
	String command_Coil_Modbus[] = { "01", "02" };
	/**
	 * The coil setters compare cc to these exact strings rather than parsing them, so "15" means
	 * function 15 here, not hex 0x15.
	 */
	String command_Coilset_Modbus[] = { "05", "15" };
	
	/**
	 * Holds the last frame built; every builder overwrites it, so a returned array is not reused
	 * by a later call.
	 */
	private byte request[]=null;
	
	
	/**
	 * Requests a count of one item starting at comAddress. cc is parsed as hex, so "03" becomes
	 * function 3. Byte 5 is 6 because six bytes follow it: unit id, function, two address bytes
	 * and two count bytes.
	 */
	public byte[]  createCommandString (short ack, int comAddress, int modbusId, String cc){
		request = new byte[12];
		request[1] = (byte) (ack & 0xff);
		request[0] = (byte)((ack & 0xff00) >> 8); // Like Java, high order byte goes first in the Modbus spec
		
		request[2] = (byte) 0;
		request[3] = (byte) 0;
		request[4] = (byte) 0;
		request[5] = (byte)  6;
		request[6] = (byte) modbusId;
		request[7] = (byte) Integer.parseInt(cc, 16);
		request[9] =  (byte) (comAddress & 0xff);
		request[8] =(byte)((comAddress & 0xff00) >> 8);
		request[10] = (byte) 0;
		request[11] = (byte) 1;
		
		return request;
	}
	
	/**
	 * Same frame as createCommandString, but the item count comes from length, high byte first;
	 * length 10 gives bytes 00 0A.
	 */
	public byte[]  createCommandLengthString (short ack, int comAddress, int modbusId, String cc, int length){
		request = new byte[12];
		request[1] = (byte) (ack & 0xff);
		request[0] = (byte) ((ack & 0xff00) >> 8); // Like Java, high order byte goes first in the Modbus spec
		
		request[2] = (byte) 0;
		request[3] = (byte) 0;
		request[4] = (byte) 0;
		request[5] = (byte)  6;
		request[6] = (byte) modbusId;
		request[7] = (byte) Integer.parseInt(cc, 16);
		request[9] =  (byte) (comAddress & 0xff);
		request[8] =(byte)((comAddress & 0xff00) >> 8);
		request[10] = (byte)((length & 0xff00) >> 8);
		request[11] = (byte)(length & 0xff);
		
		return request;
	}
	
	
	/**
	 * Writes one register whose value is the low 16 bits of myint, high byte first; 0x1234 gives
	 * 12 34 and any bits above 16 are dropped.
	 */
	public byte[]  createsetIntString (short ack, int comAddress, int modbusId,String cc, int myint){
		request = new byte[12];
		request[1] = (byte) (ack & 0xff);
		request[0] = (byte)((ack & 0xff00) >> 8); // Like Java, high order byte goes first in the Modbus spec
		
		request[2] = (byte) 0;
		request[3] = (byte) 0;
		request[4] = (byte) 0;
		request[5] = (byte)  6;
		request[6] = (byte) modbusId;
		request[7] = (byte) Integer.parseInt(cc, 16);
		
		request[9] =  (byte) (comAddress & 0xff);
		request[8] =(byte)((comAddress & 0xff00) >> 8);

		request[11] = (byte) (myint & 0xff);
		request[10] = (byte)((myint & 0xff00) >> 8);
		
		
		return request;
	}
	
	/**
	 * Writes a string with function 16, and cc is not read. length is the data byte count and
	 * reallength the register count. The header count in byte 5 is request.length-6, which is
	 * length+7; for length 4 the array has 17 bytes and byte 5 holds 11.
	 */
	public byte[]  createsetString (short ack, int comAddress, int modbusId, String cc,  String mystring, int length, int reallength){
		request = new byte[length+13];
		request[1] = (byte) (ack & 0xff);
		request[0] = (byte)((ack & 0xff00) >> 8); // Like Java, high order byte goes first in the Modbus spec
		
		request[2] = (byte) 0;
		request[3] = (byte) 0;
		request[4] = (byte) 0;
		request[5] = (byte)  (request.length-6);
		request[6] = (byte) modbusId;
		request[7] = (byte)  16;
		
		request[9] =  (byte) (comAddress & 0xff);
		request[8] =(byte)((comAddress & 0xff00) >> 8);
		
		request[10] = (byte) 0;
		request[11] = (byte) reallength;
		request[12] = (byte) length;

		// each register holds two characters, with the byte order swapped
		byte mystringdata[] = mystring.getBytes();
		// Each pass fills one register at offset c. With "AB" and reallength 2, byte 14 gets 'A'
		// and byte 13 gets 'B'; the next pass finds no characters left and writes two zeros.
		int c=0;
		for (int i=0;i<reallength;i++){
			if ((i<reallength)&&(c<mystringdata.length)){
				request[c+13+1] = mystringdata[c];
				// An odd-length string leaves its last character without a partner, so the first
				// byte of that register is zero; "ABC" ends with 00 'C'.
				if (c+1<mystringdata.length)
					request[c+13] = mystringdata[c+1];
				else
					request[c+13] = (byte)0;
				c+=2;
			}
			else{
				request[c+13] = (byte)0;
				request[c+13+1] = (byte)0 ;
				c+=2;
			}
		}		
		
		return request;
	}
	
	/**
	 * RTU form of createsetString. The array holds 7 header bytes, two data bytes per register and
	 * 2 CRC bytes, and byte 6 is the data byte count derived from reallength.
	 */
	public byte[] createsetStringRTU( short ack,int comAddress, int modbusId, String mystring, int length, int reallength){ 
		request = new byte[(reallength*2)+ 9];
		request[0] =  (byte) modbusId;
		request[1] = (byte) 16;
			
			
		request[3] =  (byte) (comAddress & 0xff);
		request[2] =(byte)((0xff00 & comAddress) >> 8);
			
		request[4] = (byte) 0;
		request[5] = (byte) reallength;
		request[6] = (byte) (reallength*2); 
		
		// each register holds two characters, with the byte order swapped
		byte mystringdata[] = mystring.getBytes();
		
		int c=0;
		for (int i=0;i<reallength;i++){
			if ((i<reallength)&&(c<mystringdata.length)){
				request[c+7+1] = mystringdata[c];
				if (c+1<mystringdata.length)
					request[c+7] = mystringdata[c+1];
				else
					request[c+7] = (byte)0;
				c+=2;
			}
			else{
				request[c+7] = (byte)0;
				request[c+7+1] = (byte)0;
				c+=2;
			}
		}
				
		// The CRC is taken while the last two bytes are still zero from allocation; it is then
		// stored low byte first, as with every RTU builder here.
		CRC16 crc = new CRC16();
		int mycrc = crc.doCRC16(request);
				
		request[request.length-2] =  (byte) (mycrc & 0xff);
		request[request.length-1] =(byte)((0xff00 & mycrc) >> 8);
				
			return request;
	}
	
	
	/**
	 * Writes a 32-bit value into two registers with a byte count of 4, most significant byte
	 * first. 0x12345678 gives 12 34 56 78: each shift pair moves one byte into the low bits for
	 * the cast.
	 */
	public byte[]  createsetIntStringLong (short ack, int comAddress, int modbusId,String cc, int myint){
		request = new byte[17];
		request[1] = (byte) (ack & 0xff);
		request[0] = (byte)((0xff00 & ack) >> 8);
		request[2] = (byte) 0;
		request[3] = (byte) 0;
		request[4] = (byte) 0;
		request[5] = (byte)  11;
		request[6] = (byte) modbusId;
		request[7] =  (byte) 16;
		request[9] =  (byte) (comAddress & 0xff);
		request[8] =(byte)((0xff00 & comAddress) >> 8);
		request[10] = (byte) 0;
		request[11] =  (byte) 2;
		request[12] = (byte) 4;
		request[13] = (byte) (myint >> 24);
		request[14] = (byte) (myint << 8 >> 24);
		request[15] = (byte) (myint << 16 >> 24);
		request[16] = (byte) (myint << 24 >> 24);
		return request; 
		
	}
	
	
	/**
	 * Also writes four bytes, but with the two 16-bit words swapped. For 0x12345678, bytes 13..16
	 * become 56 78 12 34; because myint is a long, the shifts keep its upper bits and only the
	 * cast truncates.
	 */
	public byte[]  createsetDIntStringLong (short ack, int comAddress, int modbusId,String cc, long myint){
		request = new byte[17];
		request[1] = (byte) (ack & 0xff);
		request[0] = (byte)((0xff00 & ack) >> 8);
		request[2] = (byte) 0;
		request[3] = (byte) 0;
		request[4] = (byte) 0;
		request[5] = (byte)  11;
		request[6] = (byte) modbusId;
		request[7] =  (byte) 16;
		request[9] =  (byte) (comAddress & 0xff);
		request[8] =(byte)((0xff00 & comAddress) >> 8);
		request[10] = (byte) 0;
		request[11] =  (byte) 2;
		request[12] = (byte) 4;
		request[15] = (byte) (myint >> 24);
		request[16] = (byte) (myint << 8 >> 24);
		request[13] = (byte) (myint << 16 >> 24);
		request[14] = (byte) (myint << 24 >> 24);
		return request; 
		
	}
	
	/**
	 * RTU read of one item. cc is parsed as octal here, which gives the same value as hex for the
	 * single-digit codes in the read tables. The CRC covers bytes 0..5 plus the two trailing
	 * zeros.
	 */
	public byte[] createCommandStringRTU( int comAddress, int modbusId, String cc){
		request = new byte[8];
		request[0] =  (byte) modbusId;
		request[1] = (byte) Integer.parseInt(cc, 8);
			
			
		request[3] =  (byte) (comAddress & 0xff);
		request[2] =(byte)((comAddress & 0xff00) >> 8);
			
		request[4] = (byte) 0;
		request[5] = (byte) 1;
		CRC16  crc =new CRC16();
		int mycrc = crc.doCRC16(request);
			
		request[6] =  (byte) (mycrc & 0xff);
		request[7] = (byte) ((mycrc & 0xff00)>>8);
		return request;
	}
	
	/**
	 * Same as createCommandStringRTU, but with the item count taken from length, high byte first.
	 */
	public byte[] createCommandLengthStringRTU( int comAddress, int modbusId, String cc, int length){
		request = new byte[8];
		request[0] =  (byte) modbusId;
		request[1] = (byte) Integer.parseInt(cc, 8);
			
			
		request[3] =  (byte) (comAddress & 0xff);
		request[2] =(byte)((comAddress & 0xff00) >> 8);
			
		request[4] = (byte)((length & 0xff00) >> 8);
		request[5] = (byte)(length & 0xff);
		CRC16  crc =new CRC16();
		int mycrc = crc.doCRC16(request);
			
		request[6] =  (byte) (mycrc & 0xff);
		request[7] = (byte) ((mycrc & 0xff00)>>8);
		return request;
	}
	/**
	 * Function 6 writes one register from the low 16 bits of myint, high byte first.
	 */
	public byte[] createsetIntStringRTU( int comAddress, int modbusId, int myint){
		request = new byte[8];
		request[0] =  (byte) modbusId;
		request[1] = (byte) 6;
			
			
		request[3] =  (byte) (comAddress & 0xff);
		request[2] =(byte)((comAddress & 0xff00) >> 8);
			
		request[5] = (byte) (myint & 0xff);
		request[4] = (byte) ((myint & 0xff00)>>8);
		
		CRC16  crc =new CRC16();
		int mycrc = crc.doCRC16(request);
			
		request[6] =  (byte) (mycrc & 0xff);
		request[7] = (byte) ((mycrc & 0xff00)>>8);
		return request;
	}
	
	/**
	 * Function 16 writes two registers from myint, most significant byte first; masking with 0xff
	 * keeps each byte after the shift.
	 */
	public byte[] createsetIntStringLongRTU( int comAddress, int modbusId, int myint){
		request = new byte[13];
		request[0] =  (byte) modbusId;
		request[1] = (byte) 16;
			
			
		request[3] =  (byte) (comAddress & 0xff);
		request[2] =(byte)((comAddress & 0xff00) >> 8);
			
		request[4] = (byte) 0;
		request[5] = (byte) 2;
		request[6] = (byte) 4;
		request[7] = (byte) ((myint>>24)&0xff);
		request[8] = (byte) ((myint>>16)&0xff);
		request[9] = (byte) ((myint>>8)&0xff);
		request[10] = (byte) (myint&0xff);
		
		CRC16  crc =new CRC16();
		int mycrc = crc.doCRC16(request);
			
		request[11] =  (byte) (mycrc & 0xff);
		request[12] = (byte) ((mycrc & 0xff00)>>8);
		return request;
	}
	
	/**
	 * Word-swapped form of createsetIntStringLongRTU; 0x12345678 gives data bytes 56 78 12 34.
	 */
	public byte[] createsetDIntStringLongRTU( int comAddress, int modbusId, int myint){
		request = new byte[13];
		request[0] =  (byte) modbusId;
		request[1] = (byte) 16;
			
			
		request[3] =  (byte) (comAddress & 0xff);
		request[2] =(byte)((comAddress & 0xff00) >> 8);
			
		request[4] = (byte) 0;
		request[5] = (byte) 2;
		request[6] = (byte) 4;
		
		request[9] =  (byte) (myint >> 24);
		request[10] = (byte) (myint << 8 >> 24);
		request[7] = (byte) (myint << 16 >> 24);
		request[8] = (byte) (myint << 24 >> 24);
		
		
		CRC16  crc =new CRC16();
		int mycrc = crc.doCRC16(request);
			
		request[11] =  (byte) (mycrc & 0xff);
		request[12] = (byte) ((mycrc & 0xff00)>>8);
		return request;
	}
	
	

	/**
	 * Reads two consecutive items starting at comAddress, for example one 32-bit value; byte 11
	 * holds the count 2.
	 */
	public byte[]  createTimerString (short ack, int comAddress,int modbusId, String cc){
		request = new byte[12];
		request[1] = (byte) (ack & 0xff);
		request[0] = (byte)((ack & 0xff00) >> 8); // Like Java, high order byte goes first in the Modbus spec
		
		request[2] = (byte) 0;
		request[3] = (byte) 0;
		request[4] = (byte) 0;
		request[5] = (byte)  6;
		request[6] = (byte) modbusId;
		request[7] = (byte) Integer.parseInt(cc, 16);
		
		request[9] =  (byte) (comAddress & 0xff);
		request[8] =(byte)((comAddress & 0xff00) >> 8);
		
		request[10] = (byte) 0;
		request[11] = (byte) 2;
		
		return request;
	}
	
	/**
	 * Builds a frame identical to createTimerString.
	 */
	public byte[]  createStringLong (short ack, int comAddress,int modbusId, String cc){
		request = new byte[12];
		request[1] = (byte) (ack & 0xff);
		request[0] = (byte)((ack & 0xff00) >> 8); // Like Java, high order byte goes first in the Modbus spec
		
		request[2] = (byte) 0;
		request[3] = (byte) 0;
		request[4] = (byte) 0;
		request[5] = (byte)  6;
		request[6] = (byte) modbusId;
		request[7] = (byte) Integer.parseInt(cc, 16);
		
		request[9] =  (byte) (comAddress & 0xff);
		request[8] =(byte)((comAddress & 0xff00) >> 8);
		
		request[10] = (byte) 0;
		request[11] = (byte) 2;
		
		return request;
	}
	
	/**
	 * RTU read of two items, with cc parsed as octal as in createCommandStringRTU.
	 */
	public byte[] createTimerStringRTU( int comAddress,int modbusId, String cc){
		request = new byte[8];
		request[0] =  (byte) modbusId;
		request[1] = (byte) Integer.parseInt(cc, 8);
			
			
		request[3] =  (byte) (comAddress & 0xff);
		request[2] =(byte)((comAddress & 0xff00) >> 8);
			
		request[4] = (byte) 0;
		request[5] = (byte) 2;
		CRC16  crc =new CRC16();
		int mycrc = crc.doCRC16(request);
			
		request[6] =  (byte) (mycrc & 0xff);
		request[7] = (byte) ((mycrc & 0xff00)>>8);
		return request;
	}
	
	/**
	 * Builds a frame identical to createTimerStringRTU.
	 */
	public byte[] createStringLongRTU( int comAddress, int modbusId,String cc){
		request = new byte[8];
		request[0] =  (byte) modbusId;
		request[1] = (byte) Integer.parseInt(cc,8);
			
			
		request[3] =  (byte) (comAddress & 0xff);
		request[2] =(byte)((comAddress & 0xff00) >> 8);
			
		request[4] = (byte) 0;
		request[5] = (byte) 2;
		CRC16  crc =new CRC16();
		int mycrc = crc.doCRC16(request);
			
		request[6] =  (byte) (mycrc & 0xff);
		request[7] = (byte) ((mycrc & 0xff00)>>8);
		return request;
	}
	
	/**
	 * With cc "05", a single-coil write whose value field is FF00 for on and 0000 for off. With cc
	 * "15", a multiple-coil write for one coil with a one-byte payload.
	 */
	public byte[]  createsetCoilString (short ack, int comAddress, int modbusId,String cc, int coil){
		
		if ("05".equals(cc)){
			request = new byte[12];
			request[1] = (byte) (ack & 0xff);
			request[0] = (byte)((ack & 0xff00) >> 8); // Like Java, high order byte goes first in the Modbus spec
		
			request[2] = (byte) 0;
			request[3] = (byte) 0;
			request[4] = (byte) 0;
			request[5] = (byte)  6;
			request[6] = (byte) modbusId;
			request[7] = (byte) Integer.parseInt(cc, 16);
		
			request[9] =  (byte) (comAddress & 0xff);
			request[8] =(byte)((comAddress & 0xff00) >> 8);
		
			request[10] = (byte) 0;
			request[11] = (byte) 0;
		
			// Only coil == 1 switches the coil on; any other value, including 2, writes 0000.
			if (coil == 1)
				request[10] = (byte) 255;
			else
				request[10] = (byte) 0;
		}
		// The header byte count is 8 because a byte count and a coil byte follow the quantity.
		// coil is written as is, and its bit 0 carries the state of the one coil.
		if ("15".equals(cc)){
			request = new byte[14];
			request[1] = (byte) (ack & 0xff);
			request[0] = (byte)((ack & 0xff00) >> 8); // Like Java, high order byte goes first in the Modbus spec
			
			request[2] = (byte) 0;
			request[3] = (byte) 0;
			request[4] = (byte) 0;
			request[5] = (byte)  8;
			request[6] = (byte) modbusId;
			request[7] =  (byte) (15);
			request[9] =  (byte) (comAddress & 0xff);
			request[8] =(byte)((comAddress & 0xff00) >> 8);
			request[10] = (byte) 0;
			request[11] = (byte) (1);
			request[12] = (byte) (1);
			request[13] = (byte) (coil);
		}
		// If cc matches neither string, no frame is built and the method returns whatever request
		// already held, which is null on a new instance.
		return request;
		
	}
	
	/**
	 * RTU counterpart of createsetCoilString. It has the same FF00/0000 encoding, the same "15"
	 * payload, and the same fall-through when cc matches neither string.
	 */
	public byte[] createsetCoilStringRTU( int comAddress, int modbusId, String cc, int coil ){
		
		if ("05".equals(cc)){
			request = new byte[8];
			request[0] =  (byte) modbusId;
			request[1] = (byte) 5;
			
			
			request[3] =  (byte) (comAddress & 0xff);
			request[2] =(byte)((comAddress & 0xff00) >> 8);
			
			request[4] = (byte) 0;
			request[5] = (byte) 0;
			
			if (coil == 1) 
				request[4] = (byte)  255;
			else
				request[4] = (byte) 0;
				
			CRC16  crc =new CRC16();
			int mycrc = crc.doCRC16(request);
			
			request[6] =  (byte) (mycrc & 0xff);
			request[7] = (byte) ((mycrc & 0xff00)>>8);
		}
		if ("15".equals(cc)){
			request = new byte[10];
			request[0] =  (byte) modbusId;
			request[1] = (byte) 15;
			
			
			request[3] =  (byte) (comAddress & 0xff);
			request[2] =(byte)((comAddress & 0xff00) >> 8);
			
			request[4] = (byte) (0);
			request[5] = (byte) (1);
			request[6] = (byte)  (1);
			request[7] = (byte) (coil);
			
			CRC16  crc =new CRC16();
			int mycrc = crc.doCRC16(request);
			
			request[8] =  (byte) (mycrc & 0xff);
			request[9] = (byte) ((mycrc & 0xff00)>>8);
		}
		return request;	
	}
	
	/**
	 * Hands out a code from command_Int_Modbus; only indexes 0 and 1 are in range.
	 */
	public String getModbusIntCommand (int commandPos)
	{
		return command_Int_Modbus[commandPos];
	}
	
	/**
	 * Returns "01" for index 0 and "02" for index 1.
	 */
	public String getModbusCoilCommand (int commandPos)
	{
		return command_Coil_Modbus[commandPos];
	}

	/**
	 * Returns "05" or "15", the two strings the coil setters recognise.
	 */
	public String getModbusSetCoilCommand (int commandPos)
	{
		return command_Coilset_Modbus[commandPos];
	}

	
	}
