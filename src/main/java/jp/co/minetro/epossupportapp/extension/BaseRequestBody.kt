/*
 * Serializes a BaseRequestBody to XML text using Jackson's XmlMapper, with an XML declaration in
 * front; listXml goes through a byte buffer, and xml writes straight to a string.
 */
package jp.co.minetro.epossupportapp.extension

import com.fasterxml.jackson.dataformat.xml.XmlMapper
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator
import java.io.ByteArrayOutputStream
import jp.co.minetro.epossupportapp.data.source.remote.request.BaseRequestBody

/**
 * list produces
 */
val BaseRequestBody.listXml: String
    get() {
        val kXmlMapper = XmlMapper()
        kXmlMapper.enable(ToXmlGenerator.Feature.WRITE_XML_DECLARATION)
        // Woodstox output property that makes the declaration's attribute values use double quotes
        // instead of single quotes.
        kXmlMapper.factory.xmlOutputFactory.setProperty("com.ctc.wstx.useDoubleQuotesInXmlDecl", true)
        val bodyContentByte = ByteArrayOutputStream()
        kXmlMapper.writeValue(bodyContentByte, this)

        // The buffered bytes are decoded with the platform default charset.
        return bodyContentByte.toString()
    }

/**
 * normal single request
 */
val BaseRequestBody.xml: String
    get() {
        val kXmlMapper = XmlMapper()
        kXmlMapper.enable(ToXmlGenerator.Feature.WRITE_XML_DECLARATION)
        kXmlMapper.factory.xmlOutputFactory.setProperty("com.ctc.wstx.useDoubleQuotesInXmlDecl", true)

        return kXmlMapper.writeValueAsString(this)
    }
