/*
 * Holds one server reply and decodes it according to packetType, which must be set before
 * dispatchResponse is called. Replies typed 900 to 999 are kept raw, 1902 and 1904 become
 * PacketBlock arrays, and anything above 10000 becomes DataPacket arrays. Every other reply is
 * split by parse into id-tagged sections, whose bytes and type codes go into two hashtables
 * sharing a key. getValue then fetches a section by id and runs it through a DataDecoder method
 * when its type code is 2.
 */
package com.android.dazhihui.classic.net;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.codec.DataDecoder;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.PacketBlock;
import com.android.dazhihui.classic.util.UrlRouter;

import java.io.IOException;
import java.util.Hashtable;

public class ResponsePacket {
		//通道
        public int channel;
        //id标记      
        public int index;

        /**
         * Maps the decimal string of a section id ("2942") to that section's bytes. If the same id
         * appears again, the later section replaces the earlier one.
         */
        public Hashtable values = new Hashtable();  
        
        /**
         * Uses the same keys as values, and holds each section's type field as a decimal string
         * for getValueType.
         */
        public Hashtable valueTypes = new Hashtable();
     
        private int resultCode;
        //二进制body
        private byte[] rawBody;
        private int magic = -1369;
        //请求ID
        private int requestId = -1;
        //包类型
        private int packetType;
        //请求的页面ID
        private int screenId;
        
        public String errorMessage = null;
        
        public String text = "";

        //持仓交易包
        private PacketBlock[] holdings;
        //委托交易
        private DataPacket[] entrustments;

        //设置id
        public void setRequestId(int id) {
            requestId = id;
        }
        //返回请求id
        public int getRequestId() {
            return requestId;
        }
        //返回响应代码
        public int getResultCode(){
          return resultCode;
        }
        //设置响应代码        
        public void setResultCode(int code){
          resultCode=code;
        }
        public void setMagic(int magic) {
            this.magic = magic;
        }
        public int getMagic() {
            return magic;
        }
        
        /**
         * Reads one section (id, type, sized bytes), stores it, and recurses on the remaining
         * bytes while a ':' separator follows, so each section adds one stack frame.
         */
        public void parse(byte[] data, boolean initial)
        {
            DataStreamReader in = new DataStreamReader(data);
            try
            {
            	//跳到包起始标记
                int header = initial ? in.readByte() : -2;
                while (initial) {
                    if (header == -1) {
                        throw new IOException(" DATA");
                    }
                    if ((header == '{') || (header == ':') || (header == 0)) {
                        break;
                    }
                    header = in.readByte();
                }
                
                int index = in.readUnsignedShort();
                int type = in.readUnsignedShort();
                int short4 = type & 0x0004;
                boolean longLength;
                // The length width is chosen here: bit 0x0008 of the type, or section id 2956,
                // selects the wide form (argument 1), and anything else selects argument 0.
                if ((type & 0x0008) == 8) {
                    longLength = true;
                } else if (index == 2956) {
                    longLength = true;
                } else {
                    longLength = false;
                }
                byte[] value = in.readSizedBytes(longLength ? 1 : 0);
                // A header of 0 marks a lone unframed section. It is stored with no terminator
                // read, even when its id is 0.
                if (header != 0)
                {
                    byte terminator = (byte) in.readByte();
                    if (terminator == '}')
                    {
                        // When the reply is framed, a section with id 0 is read so parsing can
                        // move past it, but it is not stored.
                        if (index != 0)
                        {
                            this.values.put(String.valueOf(index), value);
                            valueTypes.put(String.valueOf(index), String.valueOf(type));
                        }
                        return;
                    }
                    if (terminator != ':')
                    {
                        throw new IOException("BAD DATA");
                    }
                    if (index != 0)
                    {
                        this.values.put(String.valueOf(index), value);
                        valueTypes.put(String.valueOf(index), String.valueOf(type));
                    }
                    parse(in.readAvailableBytes(), false);
                }
                else
                {
                    this.values.put(String.valueOf(index), value);
                    valueTypes.put(String.valueOf(index), String.valueOf(type));

                }
            }
            catch (IOException  e)
            {
                // Errors are only logged. Sections stored before the bad byte remain in values.
                UrlRouter.logDebug(e.toString());
            }
        }
        
        
        //通道
        public int getChannel(){
          return channel;
        }
        //设置包类型
        public void setPacketType(int packetType) {
            this.packetType = packetType;
        }
        //获取包类型
        public int getPacketType() {
            return packetType;
        }
        //设置请求的页面ID
        public void setScreenId(int screenId){
          this.screenId=screenId;
        }
        //请求的页面ID
        public int getScreenId(){
          return screenId;
        }
        //按属性ID取值，类型为2时解码
        public byte[] getValue(int index) {
        	// An absent id yields null. GlobalState.selectedRow is reset to 0 on every call and
        	// set to 2 when the type is 2. Type-2 sections with other ids are returned undecoded,
        	// and a decoder exception turns the result into null.
        	byte[] b = (byte[])this.values.get(Integer.toString(index));
        	GlobalState.selectedRow = 0;
            if (getValueType(index) == 2) {
            	try {
            		GlobalState.selectedRow = 2;
            		if (index == 2942) {
        				b = DataDecoder.decode2942(b);
        			} else if (index == 2944) {
        				b = DataDecoder.decode2944(b);
        			} else if(index == 2933){
        				b = DataDecoder.decode2933(b);
        			}
            			
        		} catch (Exception ex) {
        			b = null;
        		}
        	}
            return b;
        }      
        //属性类型
        public int getValueType(int index) {
            String value = (String)valueTypes.get(Integer.toString(index));
            if (value == null) {
                return 0;
            }
            // An absent id reports type 0, so getValue leaves it undecoded.
            return Integer.parseInt(value);
        }
        
        //二进制body
        public byte[] getRawBody() {
            return this.rawBody;
        }
        
        //通道
        public void setChannel(int cha) {
            this.channel = cha;
        }
        //id标记
        public void setIndex(int index) {
            this.index = index;
        }
        //设置错误信息
        public void setErrorMessage(String error) {
            this.errorMessage = error;
        }
        //设置text
        public void setText(String text) {
            this.text = text;
        }
        //返回持仓包
        public PacketBlock[] getHoldings() {
            return holdings;
        }
        //返回委托包
        public DataPacket[] getEntrustments() {
            return entrustments;
        }

	public void dispatchResponse(byte[] raw) {
		// Every non-null reply is added to the running byte total before any decoding happens.
		if (raw != null)
			NetConfig.totalBytes += raw.length;

		// The checks run in order: 950 keeps the raw bytes, 1902 and 1904 decode to holdings,
		// 10001 decodes to entrustments, and values such as 1000 or 500 go to parse.
		if (packetType <= 999 && packetType >= 900) {
			rawBody = raw;
		} else if (packetType == 1904) {
			holdings = PacketBlock.decode(raw);
		} else if (packetType == 1902) {
			holdings = PacketBlock.decode(raw);
		} else if (packetType > 10000) {
			// An empty reply (a failed checksum) leaves entrustments null, as a failed connection.
			entrustments = raw.length == 0 ? null : DataPacket.decode(raw);
		} else {
			// 通用的
			parse(raw, true);
		}
	}
}
