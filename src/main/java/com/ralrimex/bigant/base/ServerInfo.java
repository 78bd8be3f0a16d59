/*
 * Holds a server host name and port, an empty name and port 6660 by default, and treats two
 * instances as equal when both fields match.
 */
package com.ralrimex.bigant.base;

public class ServerInfo{
	public String m_serverName="";
	public int m_serverPort = 6660;
	
	@Override
	public boolean equals(Object another) {
		
		boolean result = false;
		if(another!= null && another instanceof ServerInfo){
			ServerInfo other = (ServerInfo) another;
			result = this.m_serverName.equals( other.m_serverName ) && this.m_serverPort == other.m_serverPort;
		}
		return result;
	}
	
}
