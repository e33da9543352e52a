package com.android.dazhihui.classic.net;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.PacketBlock;
import com.android.dazhihui.classic.util.UrlRouter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class RequestPacket {
    //输出包类型
    private int type;
    //输出包内容
    private byte[] body = null;
    //输出包请求的页面ID
    private int screenId = 0;
    //请求标记，随响应的magic返回
    private int magic = -1369;
    //请求ID，随响应的requestId返回
    private int requestId = -1;
    //包名
    private String name;
    private int subType;
    //子包
    private PacketWriter[] packets = null;
    //超时时长
    private long expireTime;
    //是否过期
    private boolean expired;
    //响应代码
    private int ackCode;

    public RequestPacket(String name,int subType,int screenId) {
        this.type = 3;
        this.name = name;
        this.subType = subType;
        this.screenId = screenId;
    }

    //-------------------------------------------------------------------------
    public RequestPacket(String name, int subType, int screenId, byte[] data) {
        this.type = 4;
        //二进制的数据包
        this.body = data;
        this.name = name;
        this.subType = subType;
        this.screenId = screenId;
    }

    //-------------------------------------------------------------------------
    public RequestPacket(PacketWriter inPacket) {
    	screenId = 10000;
    	UrlRouter.logDebug("screenID = " + screenId );
    	packets = new PacketWriter[]{inPacket};
    	encode (packets);
    }

    //行情交易数据包
    public RequestPacket(PacketWriter inPacket,int screenId) {
    	this.screenId = screenId;
    	PacketWriter[] wpacket = null;
    	UrlRouter.logDebug("screenID = " + screenId + ";Globe.httpKey=" + GlobalState.loginKey);
    	if (screenId == 100) {
    		wpacket = new PacketWriter[] { inPacket };
    	} else {
    		if (GlobalState.loginKey != 0) {
    			if (screenId >= 1000) {
    				int len = 5;// 2925 inPacket 2207 2946 2963固定的
    				if (GlobalState.requestIndexQuote) {
    					len += 1;
    				}
    				if (GlobalState.pushSubscribe) {
    					len += 1;
    				}

    				if ((GlobalState.readTime >>> 11 & 0x0001) != 0) {
    					wpacket = new PacketWriter[len + 1];
    				} else {
    					wpacket = new PacketWriter[len];
    				}

    				wpacket[0] = new PacketWriter(2925);
    				wpacket[0].writeLong(GlobalState.loginKey);
    				wpacket[1] = inPacket;
    				wpacket[2] = new PacketWriter(2207);
    				wpacket[3] = new PacketWriter(2946);
    				wpacket[3].writeInt(GlobalState.warningId);
    				wpacket[4] = new PacketWriter(2963);
    				int j = 5;
    				if ((GlobalState.readTime >>> 11 & 0x0001) != 0) {
    					wpacket[j] = new PacketWriter(2952);
    					wpacket[j].writeInt(GlobalState.stockPondId);
    					j += 1;
    				}
    				// 增加2602
    				if (GlobalState.requestIndexQuote) {
    					wpacket[j] = new PacketWriter(2602);
    					wpacket[j].writeString("SH600859");
    					wpacket[j].writeShort(0);
    					wpacket[j].writeShort(GlobalState.currentTab);
    					wpacket[j].writeShort(GlobalState.focusIndex);
    					j += 1;
    				}
    				// 进行2948订阅
    				if (GlobalState.pushSubscribe) {
    					wpacket[j] = new PacketWriter(2948);
    					wpacket[j].writeByte(2);
    					wpacket[j].writeStringVector(GlobalState.pushStockCodes);
    				}
    			} else {
    				wpacket = new PacketWriter[4];
    				wpacket[0] = new PacketWriter(2925);
    				wpacket[0].writeLong(GlobalState.loginKey);
    				wpacket[1] = inPacket;
    				wpacket[2] = new PacketWriter(2207);
    				wpacket[3] = new PacketWriter(2963);
    			}
    		} else {
    			if (screenId >= 1000) {
    				int len = 4;
    				if (GlobalState.requestIndexQuote) {
    					len += 1;
    				}
    				if (GlobalState.pushSubscribe) {
    					len += 1;
    				}
    				if ((GlobalState.readTime >>> 11 & 0x0001) != 0) {
    					wpacket = new PacketWriter[len + 1];
    				} else {
    					wpacket = new PacketWriter[len];
    				}
    				wpacket[0] = inPacket;
    				wpacket[1] = new PacketWriter(2207);
    				wpacket[2] = new PacketWriter(2946);
    				wpacket[2].writeInt(GlobalState.warningId);
    				wpacket[3] = new PacketWriter(2963);
    				int j = 4;
    				if ((GlobalState.readTime >>> 11 & 0x0001) != 0) {
    					wpacket[j] = new PacketWriter(2952);
    					wpacket[j].writeInt(GlobalState.stockPondId);
    					j += 1;
    				}
    				// 增加2602
    				if (GlobalState.requestIndexQuote) {
    					wpacket[j] = new PacketWriter(2602);
    					wpacket[j].writeString("SH600859");
    					wpacket[j].writeShort(0);
    					wpacket[j].writeShort(GlobalState.currentTab);
    					wpacket[j].writeShort(GlobalState.focusIndex);
    					j += 1;
    				}
    				// 进行2948订阅
    				if (GlobalState.pushSubscribe) {
    					wpacket[j] = new PacketWriter(2948);
    					wpacket[j].writeByte(2);
    					wpacket[j].writeStringVector(GlobalState.pushStockCodes);
    				}
    			} else {
    				wpacket = new PacketWriter[] { inPacket, new PacketWriter(2207) };
    			}
    		}

    	}
        this.packets = wpacket;
        encode(wpacket);
       
    }

    //交易数据包
    public RequestPacket(PacketWriter inPacket,int screenId,int type) {
    	this.type=type;
    	this.screenId=screenId;
    	PacketWriter[] wpacket = null;
    	if (screenId == 100) {
    		wpacket = new PacketWriter[] { inPacket };
    	} else {
    		if (GlobalState.loginKey != 0) {
    			if (screenId >= 1000) {
    				if (screenId == 3000) {
    					wpacket = new PacketWriter[] { inPacket };
    				} else {
    					int len = 3 + 1;
    					if (GlobalState.requestIndexQuote) {
    						len += 1;
    					}
    					if (GlobalState.pushSubscribe) {
    						len += 1;
    					}
    					if ((GlobalState.readTime >>> 11 & 0x0001) != 0) {
    						wpacket = new PacketWriter[len + 1];
    					} else {
    						wpacket = new PacketWriter[len];
    					}
    					wpacket[0] = new PacketWriter(2925);
    					wpacket[0].writeLong(GlobalState.loginKey);
    					wpacket[1] = inPacket;
    					wpacket[2] = new PacketWriter(2946);
    					wpacket[2].writeInt(GlobalState.warningId);
    					wpacket[3] = new PacketWriter(2963);
    					int j = 4;
    					if ((GlobalState.readTime >>> 11 & 0x0001) != 0) {
    						wpacket[j] = new PacketWriter(2952);
    						wpacket[j].writeInt(GlobalState.stockPondId);
    						j += 1;
    					}
    					// 增加2602
    					if (GlobalState.requestIndexQuote) {
    						wpacket[j] = new PacketWriter(2602);
    						wpacket[j].writeString("SH600859");
    						wpacket[j].writeShort(0);
    						wpacket[j].writeShort(GlobalState.currentTab);
    						wpacket[j].writeShort(GlobalState.focusIndex);
    						j += 1;
    					}
    					// 进行2948订阅
    					if (GlobalState.pushSubscribe) {
    						wpacket[j] = new PacketWriter(2948);
    						wpacket[j].writeByte(2);
    						wpacket[j].writeStringVector(GlobalState.pushStockCodes);
    					}
    				}
    			} else {
    				wpacket = new PacketWriter[3];
    				wpacket[0] = new PacketWriter(2925);
    				wpacket[0].writeLong(GlobalState.loginKey);
    				wpacket[1] = inPacket;
    				wpacket[2] = new PacketWriter(2963);
    			}
    		} else {
    			if (screenId >= 1000) {
    				int len = 3;
    				if ((GlobalState.readTime >>> 11 & 0x0001) != 0) {
    					wpacket = new PacketWriter[len + 1];
    				} else {
    					wpacket = new PacketWriter[len];
    				}
    				wpacket[0] = inPacket;
    				wpacket[1] = new PacketWriter(2946);
    				wpacket[1].writeInt(GlobalState.warningId);
    				wpacket[2] = new PacketWriter(2963);
    				if ((GlobalState.readTime >>> 11 & 0x0001) != 0) {
    					wpacket[3] = new PacketWriter(2952);
    					wpacket[3].writeInt(GlobalState.stockPondId);
    				}
    			} else {
    				wpacket = new PacketWriter[] { inPacket };
    			}
    		}
    	}
    	this.packets = wpacket;
		encode(wpacket);
    }

    //行情用，组合包
    public RequestPacket(PacketWriter inPackets[],int screenId) {
    	this.screenId = screenId;
    	PacketWriter[] wpacket = null;
    	UrlRouter.logDebug("screenID = " + this.screenId + ";Globe.httpKey="
				+ GlobalState.loginKey);
		if (GlobalState.loginKey != 0) {
			 
			if (screenId >= 1000) {
				int len = inPackets.length + 1 + 3;// 长度加上2925，2207/2946/2963固定的
				if (GlobalState.requestIndexQuote) {
					len += 1;
				}
				if (GlobalState.pushSubscribe) {
					len += 1;
				}
				if((GlobalState.readTime >>> 11 & 0x0001) != 0){
					wpacket = new PacketWriter[len + 1];
				} else {
					wpacket = new PacketWriter[len];
				}
				
				wpacket[0] = new PacketWriter(2925);
				wpacket[0].writeLong(GlobalState.loginKey);
				int j = 1;
				for (int i = 1; i < inPackets.length + j; i++) {
					wpacket[i] = inPackets[i - j];
				}
				j = j + inPackets.length;
				// 以下为固定START
				int i = j;
				wpacket[i] = new PacketWriter(2207);
				i += 1;
				wpacket[i] = new PacketWriter(2946);
				wpacket[i].writeInt(GlobalState.warningId);
				i += 1;
				wpacket[i] = new PacketWriter(2963);
				i += 1;
				if((GlobalState.readTime >>> 11 & 0x0001) != 0){
					wpacket[i] = new PacketWriter(2952);
					wpacket[i].writeInt(GlobalState.stockPondId);
					i += 1;
				}
				
				if (GlobalState.requestIndexQuote) {
					wpacket[i] = new PacketWriter(2602);
					wpacket[i].writeString("SH600859");
					wpacket[i].writeShort(0);
					wpacket[i].writeShort(GlobalState.currentTab);
					wpacket[i].writeShort(GlobalState.focusIndex);
					i += 1;
				}
				if (GlobalState.pushSubscribe) {
					wpacket[i] = new PacketWriter(2948);
					wpacket[i].writeByte(2);
					wpacket[i].writeStringVector(GlobalState.pushStockCodes);
				}
				// 以上为固定END
			} else {
				wpacket = new PacketWriter[inPackets.length + 3];
				wpacket[0] = new PacketWriter(2925);
				wpacket[0].writeLong(GlobalState.loginKey);

				for (int i = 0; i < inPackets.length; i++) {
					wpacket[i + 1] = inPackets[i];
				}
				wpacket[wpacket.length - 1] = new PacketWriter(2207);
				wpacket[wpacket.length - 2] = new PacketWriter(2963);
			}
		} else {
			if (screenId >= 1000) {
				int len = inPackets.length + 3;
				if (GlobalState.requestIndexQuote) {
					len += 1;
				}
				if (GlobalState.pushSubscribe) {
					len += 1;
				}
				if((GlobalState.readTime >>> 11 & 0x0001) != 0){
					wpacket = new PacketWriter[len + 1];
				} else {
					wpacket = new PacketWriter[len];
				}
				
				int j = 0;
				for (int i = 0; i < inPackets.length + j; i++) {
					wpacket[i] = inPackets[i - j];
				}
				j = j + inPackets.length;
				// 以下为固定START
				int i = j;
				wpacket[i] = new PacketWriter(2207);
				i += 1;
				wpacket[i] = new PacketWriter(2946);
				wpacket[i].writeInt(GlobalState.warningId);
				i += 1;
				wpacket[i] = new PacketWriter(2963);
				i += 1;
				if((GlobalState.readTime >>> 11 & 0x0001) != 0){
					wpacket[i] = new PacketWriter(2952);
					wpacket[i].writeInt(GlobalState.stockPondId);
					i += 1;
				}
				
				if (GlobalState.requestIndexQuote) {
					wpacket[i] = new PacketWriter(2602);
					wpacket[i].writeString("SH600859");
					wpacket[i].writeShort(0);
					wpacket[i].writeShort(GlobalState.currentTab);
					wpacket[i].writeShort(GlobalState.focusIndex);
					i += 1;
				}
				// 进行2948订阅
				if (GlobalState.pushSubscribe) {
					wpacket[i] = new PacketWriter(2948);
					wpacket[i].writeByte(2);
					wpacket[i].writeStringVector(GlobalState.pushStockCodes);
				}
			} else {
				wpacket = new PacketWriter[inPackets.length + 2];
				for (int i = 0; i < inPackets.length; i++) {
					wpacket[i] = inPackets[i];
				}
				wpacket[wpacket.length - 1] = new PacketWriter(2207);
				wpacket[wpacket.length - 2] = new PacketWriter(2963);
			}
		}
		this.packets = wpacket;
		encode(wpacket);
    }

    public RequestPacket(PacketBlock[] pb, int subType, int screenId) {
        this.type = 1;
        //二进制的数据包
        this.subType = subType;
        this.screenId=screenId;
        this.body = PacketBlock.encode(pb);
    }

    public RequestPacket(DataPacket[] pb, int subType, int screenId) {
        this.type = 2;
        //二进制的数据包
        this.subType = subType;
        this.screenId=screenId;
        this.body = DataPacket.encode(pb);
       
    }

    //设置请求ID
    public void setRequestId(int c) {
        requestId = c;
    }

    //返回请求ID
    public int getRequestId() {
        return requestId;
    }

    //返回响应代码
    public int getAckCode() {
        return ackCode;
    }

    //设置响应代码
    public void setAckCode(int ackCode) {
        this.ackCode = ackCode;
    }

    //设置请求标记
    public void setMagic(int magic) {
        this.magic = magic;
    }

    //获取请求标记
    public int getMagic() {
        return magic;
    }

    //根据当前httpKey修改、增加或删除首个2925心跳包
    public void adjustHeartbeat() {
    	if(packets != null && packets.length > 0){
    	    int funcId = packets[0].getFunctionId();
    		//有登录号 则修改否则增加
    		if (GlobalState.loginKey != 0) {
    			if (funcId == 2925) {
    				UrlRouter.logError("Request","心跳包需要修改 ::"+GlobalState.loginKey);
    				packets[0] = new PacketWriter(2925);
    				packets[0].writeLong(GlobalState.loginKey); 
    			} else {
    				UrlRouter.logError("Request","心跳包需要增加 ");
    				PacketWriter[] tempPacket = new PacketWriter[packets.length + 1];
    				
					for (int i = 0; i < packets.length; i++) {
						tempPacket[i + 1] = packets[i];
					}
					tempPacket[0] = new PacketWriter(2925);
					tempPacket[0].writeLong(GlobalState.loginKey);
					packets = tempPacket;
    			}
    			encode(packets);
    		} else {
    			if (funcId == 2925) {
    				UrlRouter.logError("Request","心跳包需要删除");
    				for (int i = 0; i < packets.length - 1; i++) {
						packets[i] = packets[i + 1];
					}
    				packets = Arrays.copyOf(packets, packets.length - 1);
    				encode(packets);
    			} else {
    				UrlRouter.logError("Request","数据包不包含心跳");
    			}
    		}
    	}else{
    		UrlRouter.logError("Request","当前数据包有错");
    	}
    }
    
    //获取pageID
    public int getScreenId() {
        return screenId;
    }

    //获取子类型
    public int getSubType() {
        return subType;
    }

    //获取包名
    public String getName() {
        return name;
    }

    //获取包类型
    public int getType(){
        return this.type;
    }

    //获取二进制数据包
    public byte[] getBody() {
        return body;
    }

    //重置过期时间
    public void resetExpireTime() {
        expireTime = System.currentTimeMillis() + 40000;
        expired = false;
    }

    //判断是否过期
    public boolean isExpired() {
    	boolean isOvertime = false;
    	if(!expired){
    		isOvertime = expireTime < System.currentTimeMillis();
    		if(isOvertime){
    			expired = true;
    		}
    		isOvertime = expired;
    	}
        return isOvertime;
    }
    
    public void encode(PacketWriter[] inPackets){
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			os.write('{');
			for (int i = 0; i < inPackets.length; i++) {
				os.write(inPackets[i].getFunctionId() & 0x00FF);
				os.write((inPackets[i].getFunctionId() >>> 8) & 0x00FF);
				if(inPackets[i].getFunctionId() == 2942 || inPackets[i].getFunctionId() == 2944 || inPackets[i].getFunctionId() == 2933 || inPackets[i].getFunctionId() == 2951){
					os.write(2);
				} else if(inPackets[i].getFunctionId() == 3000){
	            	byte[] a =inPackets[i].toBytes();
	            	short r = a[2],c = a[1];
	            	if(r<0)
	            		r = (short) (r+256);
	            	if(c<0)
	            		c = (short) (c+256);
	            	int varTemp3 = ((r<<16)|( c<<8))>>>8;
	            	if(varTemp3==104) {
	            		os.write('\u0010');
	            	} else {
	            		os.write('\u0000');
	            	}
            	} else {
            		os.write('\u0000');
            	}
				os.write('\u0000');
				os.write(((inPackets[i].toBytes().length) & 0x00FF) );
				os.write(( (inPackets[i].toBytes().length) >>> 8 ) & 0x00FF);
				os.write(inPackets[i].toBytes());
				if (i < inPackets.length - 1) {
					os.write(':');
				}
			}
			os.write('}');
		} catch (Exception ex) {}
		body = os.toByteArray();
		try {
			os.close();
		} catch (IOException ex) {}
    }
}
