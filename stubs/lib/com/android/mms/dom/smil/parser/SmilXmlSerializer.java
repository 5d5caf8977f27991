/*
 * Stands in for com.android.mms.dom.smil.parser.SmilXmlSerializer, outside code that no Maven
 * registry serves: writes a SMIL document (here a plain org.w3c.dom.Document) as UTF-8 XML.
 */
package com.android.mms.dom.smil.parser;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class SmilXmlSerializer {

    public static void serialize(Document smilDoc, OutputStream out) {
        try {
            Writer writer = new OutputStreamWriter(out, "UTF-8");
            writeElement(writer, smilDoc.getDocumentElement());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeElement(Writer writer, Node element) throws IOException {
        writer.write('<');
        writer.write(element.getNodeName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            writer.write(" " + attribute.getNodeName() + "=\"" + escape(attribute.getNodeValue()) + "\"");
        }
        Node child = element.getFirstChild();
        if (child == null) {
            writer.write("/>");
            return;
        }
        writer.write('>');
        for (; child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                writeElement(writer, child);
            } else if (child.getNodeType() == Node.TEXT_NODE) {
                writer.write(escape(child.getNodeValue()));
            }
        }
        writer.write("</" + element.getNodeName() + ">");
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
