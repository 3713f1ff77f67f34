package evolution.kod;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class Unitronics {
	static final int MODE_ETH = 1;
	
	String command_Int_Uni[] = {"RW","GF","GT","GP","GX","GY","RNF","RND","RNL"};
	String command_Intset_Uni[] = {"SW","SNF","SND","SNL"};  
	String command_Coil_Uni[] = {"RE","RA","RB","GS","RT","RM"};
	String command_Coilset_Uni[] = {"SA","SB","SS"};
	String status_Coilset_Uni[] = {"RA","RB","GS"};
	public String Command = "";
	public int unitId = 0;
	public String stx = "/";
	public String stx1 = "/A";
	public String etx = "\r";
	
	
	public byte[] createCommandString(int mode, short tid,int ipAddress,int IpPort,String cc, boolean booltype, int startaddress){
		String write = "";
		String length = "01";
	
		if(booltype){
			write = Integer.toString(startaddress);	
		}
		else{
			if(cc=="SW" || cc=="SF"){
				write = shortToHex(startaddress);
			}
			if(cc=="SNF"){
				write = longToHexTranposed(startaddress);
			}
			if(cc=="SND" || cc=="SNL"){
				write = longToHex(startaddress);	
			}
		}
		
		String myCommand = "";
		myCommand = cc +  shortToHex(ipAddress)+ length + write;
		myCommand = GetStringForPlc(IpPort, myCommand);
		
		byte[] uniCommand;
		if (mode == MODE_ETH) {
			uniCommand = EncodingUtils.getAsciiBytes("000000" + myCommand);		
			int len = myCommand.length();
			uniCommand[1] = (byte) (tid & 0XFF);
			uniCommand[0] = (byte) ((tid & 0XFF00) >> 8);
			uniCommand[2] = 0x65;
			uniCommand[3] = 0x00;
			uniCommand[5] = (byte) (len & 0XFF);
			uniCommand[4] = (byte) ((len & 0XFF00) >> 8);

		}
		else{
			uniCommand = EncodingUtils.getAsciiBytes(myCommand);
		}
		return uniCommand;
	}
	
	public byte[] createCommandLengthString(int mode, short tid,int ipAddress,int IpPort,String cc, boolean booltype, int startaddress, int stringlength){
		String write = "";
		String length = decimalToHex(stringlength);
	
		if(booltype){
			write = Integer.toString(startaddress);	
		}
		else{
			if(cc=="SW" || cc=="SF"){
				write = shortToHex(startaddress);
			}
			if(cc=="SNF"){
				write = longToHexTranposed(startaddress);
			}
			if(cc=="SND" || cc=="SNL"){
				write = longToHex(startaddress);	
			}
		}	
		String myCommand = "";
		myCommand = cc +  shortToHex(ipAddress)+ length + write;
		myCommand = GetStringForPlc(IpPort, myCommand);
		
		byte[] uniCommand;
		if (mode == MODE_ETH) {
			uniCommand = EncodingUtils.getAsciiBytes("000000" + myCommand);		
			int len = myCommand.length();
			uniCommand[1] = (byte) (tid & 0XFF);
			uniCommand[0] = (byte) ((tid & 0XFF00) >> 8);
			uniCommand[2] = 0x65;
			uniCommand[3] = 0x00;
			uniCommand[5] = (byte) (len & 0XFF);
			uniCommand[4] = (byte) ((len & 0XFF00) >> 8);

		}
		else{
			uniCommand = EncodingUtils.getAsciiBytes(myCommand);
		}
		return uniCommand;
	}
		
	public String GetStringForPlc(int IpPort,String command){
		String commandWithoutEtx = stx;
		String hex = Integer.toHexString(IpPort);
		
		if(IpPort<16)
		{
			commandWithoutEtx = commandWithoutEtx + '0';
		}
		commandWithoutEtx = commandWithoutEtx + hex;
		commandWithoutEtx = commandWithoutEtx + command;
		return getCommandWithCRCAndETX(commandWithoutEtx);			
	}
	
	private String shortToHex(int iShort) {
	        String hexString = Integer.toHexString(iShort);
	        hexString = hexString.toUpperCase(Locale.ENGLISH);
	        String resultHexString = "";
	 
	        switch (hexString.length()) {
		        case 1:
		            resultHexString += "000";
		            break;
		        case 2:
		            resultHexString += "00";
		            break;
		        case 3:
		            resultHexString += "0";
		            break;
	        }
	        resultHexString += hexString;
	        return resultHexString;
	 }
	 
	 private String longToHex(int iShort) {
	        String hexString = Integer.toHexString(iShort);
	        hexString = hexString.toUpperCase(Locale.ENGLISH);
	        String resultHexString = "";
	 
	        switch (hexString.length()) {
		        case 1:
		            resultHexString += "0000000";
		            break;

		        case 2:
		            resultHexString += "000000";
		            break;
		        
		        case 3:
		            resultHexString += "00000";
		            break;
		            
		        case 4:
		            resultHexString += "0000";
		            break;
		            
		        case 5:
		            resultHexString += "000";
		            break;
		            
		        case 6:
		            resultHexString += "00";
		            break;
		            
		        case 7:
		            resultHexString += "0";
		            break;
	        }
	        
	        hexString = resultHexString + hexString;
	        return hexString;
	 }
	 
	 private String longToHexTranposed(int iShort) {
	        String hexString = Integer.toHexString(iShort);
	        hexString = hexString.toUpperCase(Locale.ENGLISH);
	        String resultHexString = "";
	 
	        switch (hexString.length()) {
		        case 1:
		            resultHexString += "0000000";
		            break;

		        case 2:
		            resultHexString += "000000";
		            break;
		        
		        case 3:
		            resultHexString += "00000";
		            break;
		            
		        case 4:
		            resultHexString += "0000";
		            break;
		            
		        case 5:
		            resultHexString += "000";
		            break;
		            
		        case 6:
		            resultHexString += "00";
		            break;
		            
		        case 7:
		            resultHexString += "0";
		            break;
	        }
	        
	        hexString = resultHexString + hexString;
	        String transposedString = "" + hexString.substring(4, 8) + hexString.substring(0, 4);
	        return transposedString;
	 }
	 
	 private String getCommandWithCRCAndETX(String command){
		    char[] cmdchar = command.toCharArray();
			byte[] ascList = EncodingUtils.getAsciiBytes(command);
			int sum = 0;
			
			String cmd = command;
			for(int i = 1;i<cmdchar.length;i++)
			{
				sum += ascList[i];
			}
			
			int remain = sum % 256;
			String CRC = decimalToHex(remain);
			return cmd+CRC+etx;
	 }
	 
	private String decimalToHex(int iDec) {
		String strBin = "";
		String hex = Integer.toHexString(iDec);
		hex = hex.toUpperCase(Locale.ENGLISH);

		if (iDec < 16) {
			strBin += '0';
		}
		strBin += hex;
		return strBin;
	}
	 
	 short calcCheckSum(byte[] binData, int start, int end)
	 {
		int sum = 0; // try to be int at least in size
		int i;
		for (i = start; i <= end; i++)
			sum += (int)binData[i];
		sum = sum & 0xffff; // 32 bits to 16 bits, sum mod 65536
		short checkSum = (short)(~sum + 1);
		return checkSum;	
	}
	 
	 public boolean CheckPCOMResult(String cc, byte[] response){
		 byte[] b_verify = EncodingUtils.getAsciiBytes(cc);
		 boolean verify_Fail = false;
		 for(int k = 0;k<2;k++){
			   if(b_verify[k]!=response[k+10]){
				   verify_Fail = true;
			   }
		 }
		 return verify_Fail;
	 }
	 
	 public byte[] createCommandASCIIString(int mode, short tid,int ipAddress,int IpPort,String cc, String str, int length, int reallength){
		
		 String  length2 = Integer.toHexString(reallength);
		 length2 = length2.toUpperCase(Locale.ENGLISH);
		 if(reallength<16){
			 length2 = '0'+ length2;
		 }

		 String hexString2 = "";
	     byte[] mydata = null;
	     try {
			mydata=str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	     String newstr = "";
	     int c = 0;
		 for(int i=0;i<reallength;i++){
			String hexString;
			if(i<reallength && c<mydata.length){
		        hexString = Integer.toHexString(mydata[c] & 0xFF);
		        hexString = hexString.toUpperCase(Locale.ENGLISH);
		        if(hexString.length()==1){
		        	hexString = "0" + hexString;
		        }
		        if((c+1 < mydata.length)){
		        	hexString2 = Integer.toHexString(mydata[c+1] & 0xFF);
		        	hexString2 = hexString2.toUpperCase(Locale.ENGLISH);
		        	if(hexString2.length()==1){
			        	hexString2 = "0" + hexString2;
			        }
		        }
		        else{
		        	hexString2 = "00";
		        }
		        c +=2;
			}
			else{
				hexString2 = "00";
				hexString = "00";

		        c +=2;
			}
	        newstr = newstr + hexString2 + hexString;
         }
		 
		String myCommand = cc +  shortToHex(ipAddress)+ length2 + newstr;

		myCommand = GetStringForPlc(IpPort, myCommand);
		byte[] uniCommand;
		if (mode == MODE_ETH) {
			uniCommand = EncodingUtils.getAsciiBytes("000000" + myCommand);	
			int len = myCommand.length();
			uniCommand[1] = (byte) (tid & 0XFF);
			uniCommand[0] = (byte) ((tid & 0XFF00) >> 8);
			uniCommand[2] = 0x65;
			uniCommand[3] = 0x00;
			uniCommand[5] = (byte) (len & 0XFF);
			uniCommand[4] = (byte) ((len & 0XFF00) >> 8);

		}
		else{
			uniCommand = EncodingUtils.getAsciiBytes(myCommand);
		}
		return uniCommand;
	}
	
	private int getRealLength(int length){
		int len = length / 2;
		int calc = len * 2;
		if(calc<length){
			len = len+1;
		}
		return len;
	}
	 
	public String getUnitronicsIntCommand(int commandPos){
		return command_Int_Uni[commandPos];
	}
	 
	public String getUnitronicsSetIntCommand(int commandPos){
		return command_Intset_Uni[commandPos];
	}
	
	public String getUnitronicsCoilCommand(int commandPos){
		return command_Coilset_Uni[commandPos];
	}

}
