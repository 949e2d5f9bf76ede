// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 request for one SoapObject
// with optional header elements, and reads the {Method}Result text (or a fault) from the reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public Object bodyOut;
	public Element[] headerOut;
	public boolean dotNet;
	private String response;

	public SoapSerializationEnvelope(int version) {
	}

	/** The text of the reply's {Method}Result element, or null when the reply has none. */
	public Object getResponse() {
		return response;
	}

	/** Writes the request; with dotNet the method element takes the namespace as its default one. */
	public void write(OutputStream out) throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		String ns = dotNet ? body.namespace : "";
		KXmlSerializer xml = new KXmlSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope");
		if (headerOut != null) {
			xml.startTag(ENV, "Header");
			for (Element e : headerOut) {
				e.write(xml);
			}
			xml.endTag(ENV, "Header");
		}
		xml.startTag(ENV, "Body");
		xml.setPrefix(dotNet ? "" : "n0", body.namespace);
		xml.startTag(body.namespace, body.name);
		for (String name : body.properties.keySet()) {
			xml.startTag(ns, name).text(String.valueOf(body.properties.get(name))).endTag(ns, name);
		}
		xml.endTag(body.namespace, body.name);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
	}

	/** Reads a reply; a fault, or a reply that is not a SOAP envelope with a body, throws. */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("unreadable SOAP reply: " + e.getMessage(), e);
		}
		Node reply = firstElement(doc.getElementsByTagNameNS(ENV, "Body").item(0));
		if (reply == null) {
			throw new IOException("SOAP reply without a body");
		}
		if ("Fault".equals(reply.getLocalName())) {
			Node fault = doc.getElementsByTagNameNS("*", "faultstring").item(0);
			throw new IOException(fault == null ? "SOAP fault" : fault.getTextContent());
		}
		Node result = firstElement(reply);
		response = result == null ? null : result.getTextContent();
	}

	private static Node firstElement(Node parent) {
		Node n = parent == null ? null : parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return n;
	}
}
