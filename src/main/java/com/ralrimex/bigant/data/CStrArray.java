/*
 * List of strings backed by a Vector, used by CTalkCommand for parameters and properties;
 * SplitString fills it by cutting text at each separator.
 */
package com.ralrimex.bigant.data;

import java.util.Vector;

public class CStrArray {
    Vector m_vec = new Vector();

    public CStrArray() {
        Empty();
    }

    public void AddData(String strData) {
        m_vec.addElement(strData);
    }

    public void Empty() {
        m_vec.removeAllElements();
    }

    public String GetData(int nPos) {
        return m_vec.elementAt(nPos).toString();
    }

    public int GetSize() {
        return m_vec.size();
    }

    public void SplitString(String strSrc, char cSplit) {
        // Empty pieces are kept and the tail is always added, so "a  b" split on ' ' gives "a",
        // "", "b", and an empty source gives one empty string.
        Empty();
        int nPos;
        while (true) {
            nPos = strSrc.indexOf(cSplit);
            if (nPos >= 0) {
                AddData(strSrc.substring(0, nPos));
                strSrc = strSrc.substring(nPos + 1);
            } else {
                break;
            }
        }
        AddData(strSrc);
    }

}
