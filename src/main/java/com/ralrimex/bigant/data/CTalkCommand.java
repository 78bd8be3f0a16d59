/*
 * Builds and parses a line-based text command. The command line holds the name and space-separated
 * parameters, followed by a cmdid line and "name:value" property lines, then a blank line and an
 * optional body whose size comes from content-length. GetSendData writes the outgoing form into a
 * CDataBuffer. LoadData parses incrementally: m_nState moves from 0/1 (command line) to 2
 * (properties) to 3 (body) to 4 (done), with m_aDoLoadData_Pos marking the bytes consumed. Clear
 * must run before the instance is reused for another command.
 */
package com.ralrimex.bigant.data;

public class CTalkCommand {

    public String m_strCmdName = "";
    public String m_strCmdID = "";//这个长度最好不要太长。
    public CStrArray m_aParam = new CStrArray();
    CStrArray m_aPropName = new CStrArray();
    CStrArray m_aPropData = new CStrArray();
    int m_nState = 0;// 0:初始化 1:解析命令 2:解析属性 3:解析文字 4.读取完毕
    public CDataBuffer m_aContent = new CDataBuffer(); //内容

    /**
     * Set to the body length only when LoadData_Body completes the body.
     */
    public int mSubjectLength = 0;

    /**
     * Input being parsed; LoadData replaces it with its argument.
     */
    CDataBuffer m_aDoLoadData = new CDataBuffer();
    /**
     * Offset of the first unconsumed byte in m_aDoLoadData.
     */
    int m_aDoLoadData_Pos = 0;
    /**
     * Bytes of a line whose newline has not yet been seen; LoadDataLine puts them in front of the
     * rest of the line.
     */
    CDataBuffer m_aDoLoadData_Line = new CDataBuffer();

    /**
     * 加入一个参数
     **/
    public void AddParam(String aParam) {
        m_aParam.AddData(aParam);
    }

    /**
     * 加入一个属性
     **/
    public void AddProp(String aPropName, String aPropData) {
        // Names and values go into two parallel arrays at the same index, which GetPropData and
        // GetSendData rely on. Duplicate names are kept, and lookup returns the first.
        if (aPropName != "") {
            m_aPropName.AddData(aPropName);
            m_aPropData.AddData(aPropData);
        }
    }

    /**
     * 清空当前命令
     **/
    public void Clear() {
        // Resets the state, name, parameters, properties and body, but keeps m_strCmdID.
        // m_aDoLoadData may be the buffer last passed to LoadData, so that caller buffer's length
        // is zeroed too.
        m_nState = 0;
        m_strCmdName = "";

        m_aParam.Empty();
        m_aPropName.Empty();
        m_aPropData.Empty();

        m_aDoLoadData_Pos = 0;

        m_aDoLoadData.reset();
        m_aDoLoadData_Line.reset();
        m_aContent.reset();
    }

    public int FindNextCF() {
        // Moves the buffer's read cursor to m_aDoLoadData_Pos and returns the absolute index of
        // the next '\n', or -1 when the valid data holds none.
        int nPos = m_aDoLoadData_Pos;

        m_aDoLoadData.SetPosition(m_aDoLoadData_Pos);

        while (nPos < m_aDoLoadData.GetLength()) {
            if (m_aDoLoadData.ReadByte() == '\n') {
                return nPos;
            }
            nPos += 1;
        }
        return -1;
    }

    public String GetCmdName() {
        return m_strCmdName;
    }

    public String GetContent() {
        return "";
    }

    public int GetContentLen() {
        // A missing header gives 0; the name match ignores case, so the "Content-Length" written
        // by GetSendData is found.
        return GetPropDataToInt("content-length");
    }

    public String GetParam(int nPos) {
        return m_aParam.GetData(nPos);
    }

    public int GetParamToInt(int nPos) {
        // A non-numeric parameter throws NumberFormatException, and a missing index fails in the
        // Vector lookup.
        return Integer.parseInt(GetParam(nPos), 10);
    }

    public String GetPropData(String strPropName) {
        // Case-insensitive linear search in which the first match wins; an unknown name gives ""
        // rather than null.
        for (int I = 0; I < m_aPropName.GetSize(); I++) {
            if (m_aPropName.GetData(I).equalsIgnoreCase(strPropName)) {
                return m_aPropData.GetData(I).toString();
            }
        }
        return "";
    }

    public int GetPropDataToInt(String strPropName) {
        int ret = 0;
        String temp = GetPropData(strPropName);
        if (temp.length() <= 0) {
            ret = 0;
        } else {
            ret = Integer.parseInt(temp, 10);
        }
        return ret;
    }

    public CDataBuffer GetSendData() {
        // Name "MSG", parameter "a b", no properties and body "hi" produce "MSG
        // a%20b\ncmdid:1\nContent-Length:2\n\nhi". The length counts the body's bytes, not its
        // characters.
        StringBuilder aSendData = new StringBuilder(512);
        CDataBuffer ret = new CDataBuffer();
        aSendData.append(m_strCmdName);
        for (int i = 0; i < m_aParam.GetSize(); i++) {
            aSendData.append(" " + URLEnCode(m_aParam.GetData(i)));
        }
        // An unset id defaults to "1" and is stored, so later calls keep it.
        if (m_strCmdID == "") {
            m_strCmdID = "1";
        }
        aSendData.append("\n");
        aSendData.append("cmdid:" + m_strCmdID);
        aSendData.append("\n");
        for (int i = 0; i < m_aPropName.GetSize(); i++) {
            // Property values are written as they are; only parameters pass through URLEnCode.
            aSendData.append(m_aPropName.GetData(i) + ":" + m_aPropData.GetData(i));
            aSendData.append("\n");
        }
        // With a body, a Content-Length line is added before the blank line that ends the header.
        // Without one, only the blank line is written.
        if (m_aContent.GetLength() > 0) {
            aSendData.append("Content-Length:" + Integer.toString(m_aContent.GetLength()));
            aSendData.append("\n");
            aSendData.append("\n");
        } else {
            aSendData.append("\n");
        }

        ret.WriteUTF(aSendData.toString());
        if (m_aContent.GetLength() > 0) {
            ret.Write(m_aContent);
        }

        return ret;
    }

    /**
     * 上层想到下层的数据
     **/
    public CDataBuffer LoadData(CDataBuffer aDoLoadData) {
        // Runs the state handlers until the input is used up or state 4 is reached, then returns a
        // new buffer holding the unconsumed bytes. LoadDataIsOK tells whether this command is
        // complete.
        CDataBuffer ret = new CDataBuffer();
        m_aDoLoadData = aDoLoadData;
        while (m_aDoLoadData_Pos < m_aDoLoadData.GetLength()) {
            if ((m_nState == 0) || (m_nState == 1)) {
                LoadData_Param();
            } else if (m_nState == 2) {
                LoadData_Prop();
            } else if (m_nState == 3) {
                LoadData_Body();
            }
            if (m_nState == 4) {
                break;
            }
        }
        // 将剩余的部分返回去,因为有可能循环没中断 进而找到会话体结束的部分
        ret.Write(m_aDoLoadData, m_aDoLoadData_Pos, -1);
        return ret;
    }

    public boolean LoadDataIsOK() {
        return m_nState == 4;
    }

    public String LoadDataLine() {
        String ret = "";
        // Returns the next line without its '\n', joined with any partial bytes saved earlier.
        // When no newline remains, the rest is saved in m_aDoLoadData_Line, the position moves to
        // the end, and null is returned.
        int nPos = FindNextCF();
        if (nPos == -1) {
            m_aDoLoadData.Read(m_aDoLoadData_Line, m_aDoLoadData_Pos, -1);
            m_aDoLoadData_Pos = m_aDoLoadData.GetLength();
            ret = null;
        } else {
            if (nPos > m_aDoLoadData_Pos) {
                byte[] buf = new byte[nPos - m_aDoLoadData_Pos];
                m_aDoLoadData.Read(buf, m_aDoLoadData_Pos, nPos - m_aDoLoadData_Pos);
                m_aDoLoadData_Line.WriteByteArray(buf);
            }
            // 行的前半部分可能在上一次读取中
            ret = m_aDoLoadData_Line.ReadUTF8String();
            m_aDoLoadData_Line.reset();
            // Moves past the newline itself so the next search starts on the following line.
            m_aDoLoadData_Pos = nPos + 1;
        }
        return ret;
    }

    public void LoadData_Body() {
        // With a content length of 10 and 4 bytes already loaded, 3 available bytes are all taken
        // and the state stays 3. On the next pass, 6 available bytes supply only the missing 3,
        // reaching 10 and state 4, and the other 3 bytes are left for LoadData to return.
        int nLoadedLen = m_aContent.GetLength();
        int nContentLen = GetContentLen();
        if (nContentLen <= nLoadedLen) {
            m_nState = 4;
            return;
        } else {
            // 当前最大能够写进去的大小
            int nMaxSize = m_aDoLoadData.GetLength() - m_aDoLoadData_Pos;
            // 如果当前还需要写进去的大小都超过了当前的最大大小，那么就只能写这个最大大小，然后继续解析。
            if (nContentLen - nLoadedLen > nMaxSize) {
                m_aContent.Write(m_aDoLoadData, m_aDoLoadData_Pos, nMaxSize);
                m_aDoLoadData_Pos = m_aDoLoadData.GetLength();
            } else {
// 否则只要写当前还缺少的部分就可以了。
                m_aContent.Write(m_aDoLoadData, m_aDoLoadData_Pos, nContentLen - nLoadedLen);
                m_aDoLoadData_Pos = (nContentLen - nLoadedLen) + m_aDoLoadData_Pos;
            }
        }

        if (nContentLen == m_aContent.GetLength()) {
            m_nState = 4;
            mSubjectLength = nContentLen;
        }


    }

    public void LoadData_Param() {

        // A missing or empty line leaves the state at 1 so the next pass retries, which also skips
        // blank lines before a command. The first token becomes the name, and empty tokens from
        // repeated spaces are dropped.
        m_nState = 1;
        String strLine = LoadDataLine();
        if ((strLine == null) || strLine.equals("")) {
            return;
        }
        strLine = strLine.trim();
        CStrArray vData = new CStrArray();
        vData.SplitString(strLine, ' ');
        m_strCmdName = vData.GetData(0);
        for (int I = 1; I < vData.GetSize(); I++) {
            String strData = vData.GetData(I);
            if (!strData.equals("")) {
                AddParam(strData);
            }
        }
        m_nState = 2;

    }

    public void LoadData_Prop() {
        // Reads property lines until an empty line, skipping lines without ':' and trimming only
        // the value. If the input ends mid-header, it returns with the state still 2, keeping the
        // lines already added, so parsing resumes there.
        String strLine = LoadDataLine();
        if (strLine == null) {
            return;
        }
        while (true) {
            if (strLine.length() > 0) {} else {
                break;
            }
            int nPos = strLine.indexOf(':');
            if (nPos != -1) {
                String PropName = strLine.substring(0, nPos);
                String PropData = strLine.substring(nPos + 1);
                PropData = PropData.trim();
                AddProp(PropName, PropData);
            }
            strLine = LoadDataLine();
            if (strLine == null)
                return;
        }
        // The body state is entered only for a positive content-length; otherwise the command is
        // complete right after the header.
        if (GetContentLen() <= 0) {
            m_nState = 4;
        } else {
            m_nState = 3;
        }

    }

    // 设置消息正文
    public void SetContent(String Content) {
        // Appends UTF-8 bytes to the existing body rather than replacing it.
        m_aContent.WriteUTF(Content);
    }

    public String URLEnCode(String strSrc) {
        // Only spaces are escaped, as "%20", so a parameter never splits into several tokens when
        // parsed; '%' and other characters pass through unchanged.
        return strSrc.replaceAll(" ", "%20");
    }

}
