package com.ralrimex.bigant.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrimex.bigant.command.request.BTCommandRequestUSIM;
import com.ralrimex.bigant.data.CDataBuffer;
import com.ralrimex.bigant.data.CTalkCommand;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WirePartsTest {

	@Test
	public void commandsParseAcrossReadsAndAskOnlyTheirFields() {
		// the command line's newline is the first byte of the second read
		CTalkCommand cmd = new CTalkCommand();
		CDataBuffer data = new CDataBuffer();
		data.WriteUTF("USR OK 11");
		cmd.LoadData(data);
		data.WriteUTF("\ncmdid:1\n\n");
		cmd.LoadData(data);
		assertTrue(cmd.LoadDataIsOK());
		assertEquals("USR", cmd.GetCmdName());
		assertEquals("11", cmd.GetParam(1));

		CTalkCommand empty = new CTalkCommand();
		empty.SetContent("");
		assertEquals(0, empty.m_aContent.GetLength());

		assertEquals("DEPTINFO", new BTCommandRequestUSIM("bob", BTCommandRequestUSIM.DEPTINFO).getCommand().GetParam(1));
		assertEquals("OPHONE", new BTCommandRequestUSIM("bob", BTCommandRequestUSIM.OPHONE).getCommand().GetParam(1));
	}

	@Test
	public void aSocketThatNeverConnectedIsClosed() throws Exception {
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		BTSocketWrapper socket = new BTSocketWrapper();
		assertFalse(socket.connect("127.0.0.1", gone.getLocalPort(), 0));
		socket.close();
		assertTrue(socket.mSocket.isClosed());
	}
}
