package com.ralrimex.bigant.base;

public class ServerInfo{
	public String m_serverName="";
	public int m_serverPort = 6660;
	
	/**
	 * Equal when both name and port match. m_serverName must not be null.
	 */
	@Override
	public boolean equals(Object another) {
		
		boolean result = false;
		if(another!= null && another instanceof ServerInfo){
			ServerInfo ping = (ServerInfo) another;
			result = this.m_serverName.equals( ping.m_serverName ) && this.m_serverPort == ping.m_serverPort;
		}
		return result;
	}
	
}
