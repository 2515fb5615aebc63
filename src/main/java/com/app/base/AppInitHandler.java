/*
 * Turns an XML document into start-up work: the text of each class element is taken as a fully
 * qualified class name, instantiated by reflection as an IApplicationInit, and its
 * onCreate(application) is posted through Tools.Handlers. startElement records the current element
 * name, characters collects text and tries the load, and endElement clears the buffer.
 * startDocument must run first, because it creates the buffer the other callbacks use.
 */
package com.app.base;

import android.app.Application;
import android.text.TextUtils;

import com.app.base.intface.IApplicationInit;
import com.app.tool.Tools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppInitHandler extends DefaultHandler {

    private Application application;
    private String nodeName;
    private StringBuilder nameBuilder;

    public AppInitHandler(Application application) {
        this.application = application;
    }

    @Override
    public void startDocument() throws SAXException {
        nameBuilder = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        nodeName = localName;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if ("class".equals(nodeName) && length > 0) {
            // characters may arrive in several chunks, so text accumulates until a class is loaded
            // or endElement clears it.
            nameBuilder.append(ch, start, length);
            try {
                // If a chunk carries only part of the name, Class.forName fails and the exception
                // is printed below, but the text is kept, so the load is retried when the next
                // chunk arrives.
                String className = nameBuilder.toString().trim();
                if (!TextUtils.isEmpty(className)) {
                    // The class needs a public no-argument constructor; a class that does not
                    // implement IApplicationInit throws ClassCastException, which the catch below
                    // handles.
                    IApplicationInit newInstance = (IApplicationInit) Class.forName(className).newInstance();
                    if (newInstance != null) {
                        Tools.Handlers.post(() -> newInstance.onCreate(application));
                        nameBuilder.setLength(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("class".equals(nodeName)) {
            nameBuilder.setLength(0);
        }
    }

    @Override
    public void endDocument() throws SAXException {

    }
}
