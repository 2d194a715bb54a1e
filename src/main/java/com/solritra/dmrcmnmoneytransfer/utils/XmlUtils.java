package com.solritra.dmrcmnmoneytransfer.utils;

import androidx.core.util.Pair;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML helpers for the biometric device replies.
 */
public class XmlUtils {

    /**
     * Returns errCode and errInfo of the first Resp element of a PID/RD service XML, or null when
     * the text does not parse or has no Resp element.
     */
    public static Pair<String, String> getErrorDetails(String xml) {
        try {
            NodeList resp = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getElementsByTagName("Resp");
            if (resp.getLength() == 0) return null;
            Element element = (Element) resp.item(0);
            return new Pair<>(element.getAttribute("errCode"), element.getAttribute("errInfo"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
