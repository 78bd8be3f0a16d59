/*
 * Growable byte buffer used by CTalkCommand to build outgoing command bytes and hold incoming
 * ones. Writes append at m_nDataSize and grow m_Buffer to exactly the size needed, copying the
 * existing data. Reads either copy a range at an explicit offset or step the separate cursor
 * m_nPos with ReadByte. reset keeps the allocated array for reuse, while Empty drops it.
 */
package com.ralrimex.bigant.data;

import java.io.UnsupportedEncodingException;

public class CDataBuffer {
    int m_nBufferSize = 0; //缓存大小
    int m_nDataSize = 0; //已有数据大小
    /**
     * Public so callers can copy from it directly; only the first m_nDataSize bytes are valid, and
     * the rest is spare capacity.
     */
    public byte[] m_Buffer; //内存块
    /**
     * Cursor used only by ReadByte and SetPosition; writes never move it.
     */
    int m_nPos = 0; //读取数据时使用

    /**
     * 重新分配缓存
     *
     * @param nMaxSize 要扩充到的大小
     */
    public void AllocateBuffer(int nMaxSize) {
        // Only grows, so a smaller nMaxSize leaves the buffer untouched. The new size is exact
        // with no slack, so every append that does not fit reallocates and copies.
        if (m_nBufferSize < nMaxSize) {
            byte[] buffer = new byte[nMaxSize];
            if (m_nDataSize > 0) {
                System.arraycopy(m_Buffer, 0, buffer, 0, m_nDataSize);
            }
            m_Buffer = buffer;
            m_nBufferSize = nMaxSize;
        }
    }

    /**
     * 清空所有缓存，重置
     */
    public void Empty() {
        m_nBufferSize = m_nDataSize = m_nPos = 0;
        m_Buffer = null;
    }

    /**
     * 获取缓存里已有数据的大小
     *
     * @return 已有数据的大小
     */
    public int GetLength() {
        return m_nDataSize;
    }

    public void Read(CDataBuffer aDataBuffer, int nStartPos, int nLen) {
        // An nLen of -1 means from nStartPos to the end of the data; with 10 bytes and nStartPos
        // 4, 6 bytes are appended to aDataBuffer. An nLen of zero or less copies nothing.
        if (nLen == -1) {
            nLen = GetLength() - nStartPos;
        }
        if (nLen > 0) {
            byte[] buf = new byte[nLen];
            Read(buf, nStartPos, nLen);
            aDataBuffer.WriteByteArray(buf);
        }
    }

    public void Read(byte[] buf, int nStartPos, int nLen) {
        // Copies nothing when buf is null, buf is too small, or the range runs past the valid
        // data, leaving buf unchanged.
        if (buf != null && buf.length >= nLen && (nStartPos + nLen <= m_nDataSize)) {
            System.arraycopy(m_Buffer, nStartPos, buf, 0, nLen);
        }
    }

    /**
     * 读取单个字节
     *
     * @return 读取的字节
     */
    public byte ReadByte() {
        // The caller must keep m_nPos below the data length, as CTalkCommand.FindNextCF does;
        // reading past the array end throws ArrayIndexOutOfBoundsException.
        byte res = m_Buffer[m_nPos];
        m_nPos += 1;
        return res;
    }

    /**
     * 以UTF-8方式读取内存中的字符
     *
     * @return 读取的字符串
     */
    public String ReadUTF8String() {
        String ret = "";
        try {
            // Decodes all valid data from offset 0 and ignores m_nPos; a buffer that was never
            // allocated yields "".
            if (m_Buffer != null)
                ret = new String(m_Buffer, 0, m_nDataSize, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 根据指定的nPos重新定位内存块中读取数据的位置指针
     */
    public void SetPosition(int nPos) {
        m_nPos = nPos;
    }

    /**
     * 添加CDataBuffer类型的缓冲
     *
     * @param buffer CDataBuffer类型的缓冲
     */
    public void Write(CDataBuffer buffer) {
        WriteByteArray(buffer.m_Buffer, 0, buffer.GetLength());
    }

    /**
     * 添加CDataBuffer类型的缓冲
     *
     * @param aDataBuffer CDataBuffer类型的缓冲
     * @param nLen        需要添加的缓冲长度
     */
    public void Write(CDataBuffer aDataBuffer, int nLen) {
        Write(aDataBuffer, 0, nLen);
    }

    /**
     * 添加CDataBuffer类型的缓冲
     *
     * @param aDataBuffer CDataBuffer类型的缓冲
     * @param nStartPos   拷贝的起始位置
     * @param nLen        需要拷贝的缓冲长度，-1表示到末尾
     */
    public void Write(CDataBuffer aDataBuffer, int nStartPos, int nLen) {
        if (nLen == -1) {
            nLen = aDataBuffer.GetLength() - nStartPos;
        }
        if (nLen > 0) {
            WriteByteArray(aDataBuffer.m_Buffer, nStartPos, nLen);
        }
    }

    public void WriteByteArray(byte[] s) {
        if (s.length > 0) {
            // Grows only when free space is too small, and then to exactly m_nDataSize plus the
            // new length; with 8 bytes held in a capacity of 8, appending 5 reallocates to 13.
            if (m_nBufferSize - m_nDataSize < s.length) {
                AllocateBuffer(m_nDataSize + s.length);
            }
            System.arraycopy(s, 0, m_Buffer, m_nDataSize, s.length);
            m_nDataSize += s.length;
        }
    }

    public void WriteByteArray(byte[] s, int nstart, int nLen) {
        if (nLen > 0) {
            if (m_nBufferSize - m_nDataSize < nLen) {
                AllocateBuffer(m_nDataSize + nLen);
            }
            System.arraycopy(s, nstart, m_Buffer, m_nDataSize, nLen);
            m_nDataSize += nLen;
        }
    }

    public void WriteUTF(String s) {
        try {
            byte[] buf = s.getBytes("UTF-8");
            WriteByteArray(buf);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Keeps m_Buffer and its capacity so later writes reuse the array, unlike Empty.
        m_nDataSize = 0;
        m_nPos = 0;
    }

    public void setLength(int nSize) {
        // Changes only the valid length; the caller must keep it within the capacity, or later
        // copies can run past m_Buffer.
        m_nDataSize = nSize;
    }

}
