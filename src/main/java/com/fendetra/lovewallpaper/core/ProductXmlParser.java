/*
 * Reads product settings from an XML stream into a ProductInfo. The stream is parsed into a DOM
 * with DOCTYPE declarations refused where the parser supports that, then only the direct children
 * of the root element are scanned for "product", "chanel" and "type". A null stream or any parse
 * failure yields null instead of an object.
 */
package com.fendetra.lovewallpaper.core;

import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.fendetra.lovewallpaper.dao.ProductInfo;

public class ProductXmlParser
{

    /**
     * Log tag for parse failures.
     */
    private final String tag ="DomProductParser";

    public ProductInfo parse2(InputStream inputStream) {
        ProductInfo productInfo = null;

        if(inputStream == null) {
            return productInfo;
        }

        // DocumentBuilderFactory的一个实例、DocumentBuilderFactory用来产生DocumentBuilder
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止 DOCTYPE 声明, 防止外部实体注入; 解析器不支持该特性时忽略
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch(ParserConfigurationException ignored) {
        }
        DocumentBuilder builder;
        Document doc;
        Element root = null;

        try {
            // DocumentBuilder是解析器.
            builder = factory.newDocumentBuilder();
            // 通过解析器解析给定输入流，将其转换为XML文档模式,。
            doc = builder.parse(inputStream);
            root = doc.getDocumentElement();
        }
        catch(Exception exception) {
            // Any failure while building or parsing is logged and reported as a null result rather
            // than thrown.
            Log.e(tag, "产品 dom 解析类:" + exception.toString());
            return productInfo;
        }

        productInfo = new ProductInfo();
        // Only direct children of the root are read; deeper elements and unknown names are
        // ignored, and a repeated element overwrites the value set by an earlier one.
        NodeList nodeList = root.getChildNodes();
        for(int i = 0; i < nodeList.getLength(); ++i) {
            Node node = nodeList.item(i);
            String nodeName = node.getNodeName();
            // Whitespace between elements arrives as text nodes named "#text", which match none of
            // the names and are skipped.
            if(nodeName.equals("product")) {
                // 如果是 product 就获取 product text
                productInfo.setProduct(node.getFirstChild().getNodeValue());
            }
            else if(nodeName.equals("chanel")) {
                // 如果是 chanel 就获取 chanel 值.
                productInfo.setChannel(node.getFirstChild().getNodeValue());
            }
            else if(nodeName.equals("type")) {

	            // The text is parsed as a decimal int, so "2" sets type 2; non-numeric text throws
	            // NumberFormatException, which is outside the try and reaches the caller.
	            productInfo.setType(Integer.parseInt(node.getFirstChild().getNodeValue()));
            }

        }

        return productInfo;
    }
}
