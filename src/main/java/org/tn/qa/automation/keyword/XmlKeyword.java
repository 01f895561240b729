/*
 * Keyword methods for test automation that load, edit, write, read and verify XML documents with
 * JDOM and XPath. A parsed document is shared between keywords through a Reference named by the
 * "xml" parameter: loadXmlFile stores it, and setXmlValue and addXmlElement fetch that same
 * object, edit it in place and store it back, so a load must come first. getXmlValue and
 * verifyXmlValue run an XPath query and, through toElement, fold every match into one string
 * joined by a caller-given separator, with "\t\n\n\n" markers before leaf values. verifyXmlValue
 * splits that string again and passes the pieces to verifyBatchString, and getXmlDoc lets the
 * read-only keywords take either a Document or XML text.
 */
package org.tn.qa.automation.keyword;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.regex.Pattern;

import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.tn.qa.automation.exception.KeywordException;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

public class XmlKeyword{
    /**
     * One logger shared by every keyword method in this class.
     */
    private static ILogger logger = Logger.getLogger();

    /**
     * 加载XML文件
     *
     * @param param Xml path
     */
    public static void loadXmlFile(Parameter param) {
        // The path is appended to the project path as is, so any separator between the two must
        // already be part of one of the strings.
        String path = param.getString("path");
        String xmlName = param.getString("xml");
        // The reference is fetched before parsing, but it only receives a value after a successful
        // parse.
        Reference<Document> ref = Reference.refer(xmlName);
        Document xmlDoc;
        try {
            SAXBuilder builder = new SAXBuilder();
            File xmlFile = new File(ProjectRunner.getProjectPath() + path);
            if (xmlFile.exists()) {
                // build reads and parses the whole file into an in-memory Document.
                xmlDoc = builder.build(xmlFile);				
				logger.info("Xml file :" + xmlDoc.toString());
            } else {
                // This exception is not one of the two caught below, so it leaves the method with
                // its own message and no cause.
                throw new RuntimeException("Xml file<" + path + "> is not exist");
            }

        } catch (JDOMException e) {
            throw new RuntimeException("Failed to load xml file<" + path + ">.", e);
        } catch (IOException e) {
            throw new RuntimeException("Failed to load xml file<" + path + ">.", e);
        }

        // On any failure above this line is never reached, so a document already stored under the
        // same name stays in place.
        ref.setValue(xmlDoc);
    }

    /**
     * 复制文件
     *
     * @param param Old path and New path
     */
    public static void copyFile(Parameter param) {
        // Both paths are used as given; unlike loadXmlFile, they are not resolved against the
        // project path.
        String srcPath = param.getString("srcPath");
        String destPath = param.getString("destPath");
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(srcPath);
            // When the source file is absent the method returns without copying anything and
            // without an error.
            if (oldfile.exists()) { //文件存在时
                // Both files are closed however the copy ends.
                try (InputStream inStream = new FileInputStream(srcPath); //读入原文件
                        FileOutputStream fs = new FileOutputStream(destPath)) {
                    // The copy goes in chunks of at most 2048 bytes: a 5000-byte file is read as
                    // 2048, 2048 and 904 bytes, and then read returns -1, which ends the loop.
                    byte[] buffer = new byte[2 * 1024];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        fs.write(buffer, 0, byteread);
                        // The message sits inside the loop, so it is logged once per chunk, three
                        // times for the 5000-byte example.
                        logger.info("复制文件成功,新文件名为:" + destPath);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from opening, reading or writing lands here and is rethrown with a
            // message that names only srcPath and keeps no cause.
            throw new RuntimeException("Xml file<" + srcPath + "> is not exist");
        }
    }

    /**
     * 写入XML文件
     *
     * @param param Xml String and destPath
     */

    public static void writeFile(Parameter param) {
        // xmlStr is written verbatim; it is not parsed, so text that is not well-formed XML is
        // still written.
        String xmlStr = param.getString("xmlStr");
        String destPath = param.getString("destPath");
        // FileWriter overwrites destPath and encodes with the platform default charset; it is
        // closed however the write ends.
        try (FileWriter fWriter = new FileWriter(destPath)) {
            fWriter.write(xmlStr);
            fWriter.flush();
            logger.info("写入" + destPath + "文件成功.");
        } catch (Exception e) {
            // Any write failure is rethrown with only the destination path; the original exception
            // is not kept as the cause.
            throw new RuntimeException("fail to Write Xml file<" + destPath + "> ");
        }
    }

    /**
     * 设置XML节点的值
     *
     * @param param Xml path, Xpath and value
     */
    @SuppressWarnings("unchecked")
    public static void setXmlValue(Parameter param) {
        String xmlName = param.getString("xml");
        // This reference has the same name as the one read two lines below, so the edited document
        // is written back under the name it came from.
        Reference<Document> ref = Reference.refer(xmlName);
        String xpath = param.getString("xpath");
        String value = param.getString("value");
        //加载xml
        Document xmlDoc = (Document) Reference.referValue(xmlName);
        Element root = xmlDoc.getRootElement();
        try {
            // selectSingleNode returns only the first match in document order, so with several
            // matches only the first one is changed.
            Object object = XPath.selectSingleNode(root, xpath);
            if (object == null) {
                throw new RuntimeException("Failed to find element with xpath<" + xpath + ">.");
            }
            // The xpath must select an element; an attribute or text result fails this cast with a
            // ClassCastException, which the catch below does not handle.
            Element elm = (Element) object;
            // setText replaces all of the element's content, including any child elements, with
            // the single text value.
            elm.setText(value);
            logger.info("XML数据修改成功，Xpath <" + xpath + ">, Value <" + value + ">.");
        } catch (JDOMException e) {
            throw new RuntimeException("Failed to find element with xpath<" + xpath + ">.", e);
        }

        // The document was changed in place, so this stores the same object again.
        ref.setValue(xmlDoc);
    }

    /**
     * 在XML节点下新增子节点
     *
     * @param param Xml path, Xpath, element name and value
     */
    @SuppressWarnings("unchecked")
    public static void addXmlElement(Parameter param) {
        String xmlName = param.getString("xml");
        Reference<Document> ref = Reference.refer(xmlName);
        String xpath = param.getString("xpath");
        String element = param.getString("element");
        String value = param.getString("value");
        //加载xml
        Document xmlDoc = (Document) Reference.referValue(xmlName);
        Element root = xmlDoc.getRootElement();
        try {
            Object object = XPath.selectSingleNode(root, xpath);
            if (object == null) {
                throw new RuntimeException("Failed to find element with xpath<" + xpath + ">.");
            }
            Element elm = (Element) object;
            // The new child goes after the existing content. With xpath "/root/items", element
            // "item" and value "3", the items element gains a last child <item>3</item>.
            elm.addContent(new Element(element).addContent(value));
            logger.info("XML数据新增成功，Xpath <" + xpath + "节点下>, Element <" + element + ">; Value <" + value + ">.");
        } catch (JDOMException e) {
            throw new RuntimeException("Failed to find element with xpath<" + xpath + ">.", e);
        }
        ref.setValue(xmlDoc);
    }

    /**
     * 获取XML节点的值
     *
     * @param param           Xml object,  Xpath to search, Value to return. If the Xpath has multi result, they will be
     *                        joined with the separator. If there is only one value, the "\t\n\n\n" markers are removed.
     */
    public static void getXmlValue(Parameter param) {
        // "file" is matched case-sensitively and "string" is not: "STRING" is accepted, while
        // "File" ends in the KeywordException.
        String flag = param.getString("flag");
        Object xmlObject = null;
        //判断flag的类型为【string】 或【file】
        if (flag.equals("file")) {
            // The object form may already be a Document; getXmlDoc accepts both forms.
            xmlObject = param.getObject("xml");
        } else if (flag.equalsIgnoreCase("string")) {
            xmlObject = param.getString("xml");
        } else {
            throw new KeywordException("xml不存在！请检查！");
        }
        String xpath = param.getString("xpath");
        String value = param.getString("value");
        String separator = param.getString("separator");
        // The "value" parameter names the reference that receives the result.
        Reference<String> ref = Reference.refer(value);
        Document xmlDoc = getXmlDoc(xmlObject);
        Element root = xmlDoc.getRootElement();
        try {
            // Matches can be elements, attributes or text nodes; toElement turns each one into an
            // element so that the loop can treat them alike.
            List contentList = XPath.selectNodes(root, xpath);
            if (contentList.size() == 0) {
                throw new RuntimeException("Failed to find element with xpath<" + xpath + ">.");
            }
            String valueString = "";
            // Elements with children add their full descendant text, joined by the separator only.
            // Leaf values get a marker first. With separator "," and leaves A and B, the first
            // pass gives "\t\n\n\nA" and the second gives "\t\n\n\nA\t\n\n\n,\t\n\n\nB".
            for (int i = 0; i < contentList.size(); i++) {
                Element valueElm = toElement(contentList.get(i));
                //如果结点的子节点数量大于0，则取子节点的值，否则直接取本节点的值
                if (valueElm.getChildren().size() > 0) {
                    if (valueString.equals("")) {
                        valueString = valueString + valueElm.getValue();
                    } else {
                        valueString = valueString + separator + valueElm.getValue();
                    }
                } else {
                    valueString = valueString + "\t\n\n\n";
                    if (valueString.equals("\t\n\n\n")) {
                        valueString = valueString + valueElm.getValue();
                    } else {
                        valueString = valueString + separator;
                        valueString = valueString + "\t\n\n\n" + valueElm.getValue();
                    }
                }
            }
            //如果只有一个值要去掉"\t\n\n\n"
            if ((valueString.split(Pattern.quote(separator))).length == 1) {
                valueString = valueString.replace("\t\n\n\n", "");
                valueString = valueString.trim();
                ref.setValue(valueString);
            } else {
                // With several values the markers stay in place, for example
                // "\t\n\n\nA\t\n\n\n,\t\n\n\nB".
                ref.setValue(valueString);
            }
        } catch (JDOMException e) {
            throw new RuntimeException("Failed to find element with xpath<" + xpath + ">.", e);
        }
    }

    /**
     * 校验XML节点的值
     *
     * @param param Xml object, Xpath to search, Text to expect. If the Xpath has multi result, the expect Text also needs to
     *              have the same number of values, split by the separator.
     */

    public static void verifyXmlValue(Parameter param) {
        // There is no flag parameter here; a Document or anything whose toString is XML text is
        // accepted through getXmlDoc.
        Object xmlObject = param.getObject("xml");
        String xpath = param.getString("xpath");
        String text = param.getString("text");
        String mode = param.getString("mode");
        // matched is the expected result of each comparison; false means every compared piece must
        // differ from its expected text.
        boolean matched = param.getBoolean("matched");
        String separator = param.getString("separator");
        Document xmlDoc = getXmlDoc(xmlObject);
        Element root = xmlDoc.getRootElement();
        try {
            List contentList = XPath.selectNodes(root, xpath);
            if (contentList.size() == 0) {
                throw new RuntimeException("Failed to find element with xpath<" + xpath + ">.");
            }
            String valueString = "";
            for (int i = 0; i < contentList.size(); i++) {
                Element valueElm = toElement(contentList.get(i));
                //如果结点的子节点数量大于0，则取子节点的值，否则直接取本节点的值
                if (valueElm.getChildren().size() > 0) {
                    if (valueString.equals("")) {
                        valueString = valueString + valueElm.getValue();
                    } else {
                        valueString = valueString + separator + valueElm.getValue();
                    }
                } else {
                    valueString = valueString + "\t\n\n\n";
                    if (valueString.equals("\t\n\n\n")) {
                        valueString = valueString + valueElm.getValue();
                    } else {
                        valueString = valueString + separator;
                        valueString = valueString + "\t\n\n\n" + valueElm.getValue();
                    }
                }

            }
            // The single & evaluates both sides. A lone leaf with empty text gives just the
            // marker, and childless-text elements give "". In either case nothing is compared and
            // no error is raised.
            if (!valueString.equals("\t\n\n\n") & !valueString.equals("")) {
                // Both sides are split at the same separator, taken as plain text; the number of
                // expected pieces drives the comparison.
                String[] source = valueString.split(Pattern.quote(separator));
                String[] expect = text.split(Pattern.quote(separator));
                // The expected pieces set the count. The actual side needs at least as many pieces
                // or indexing fails, and extra actual pieces are ignored.
                verifyBatchString(source, expect, matched, mode);
            }
        } catch (JDOMException e) {
            throw new RuntimeException("Failed to find element with xpath<" + xpath + ">.", e);
        }
    }

    /**
     * Only the three exact mode strings below do anything; any other mode returns without
     * checking. The "\t\n\n\n" markers from verifyXmlValue are whitespace, so trim removes them
     * from the ends of each piece before comparing.
     */
    public static void verifyBatchString(String[] source, String[] expect, boolean matched, String mode) {
        //根据选定的校验模式，选择相应的校验方式
        //选择模式为：精确匹配
        if (mode.equals("精确匹配")) {
            int number = 1;
            for (int i = 0; i < expect.length; i++) {
                // This sub-split applies only when both pieces contain a newline followed by three
                // tabs, such as indented text inside the XML. Part 0, the text before the first
                // occurrence, is skipped because j starts at 1: "\n\t\t\ta\n\t\t\tb" splits to "",
                // "a" and "b", and only "a" and "b" are compared. The actual piece needs at least
                // as many parts.
                if (expect[i].contains("\n\t\t\t") && source[i].contains("\n\t\t\t")) {
                    String[] expectString = expect[i].split("\n\t\t\t");
                    String[] sourceString = source[i].split("\n\t\t\t");
                    for (int j = 1; j < expectString.length; j++) {
                        boolean isEqualed = false;
                        if (expectString[j].replace("\n\t\t\t", "").trim().equals(sourceString[j].replace("\n\t\t\t", "").trim())) {
                            isEqualed = true;
                        }
                        // A comparison passes when its outcome equals matched; with matched false,
                        // equal pieces throw.
                        if (isEqualed != matched) {
                            throw new VerifyException("校验内容失败, 实际值是[" + sourceString[j].replace("\n\t\t\t", "").trim() + "], 期望值是["
                                    + expectString[j].replace("\n\t\t\t", "").trim() + "]," + "预期匹配状态是[" + matched + "].", sourceString[j].replace("\n\t\t\t", "").trim(), expectString[j].replace("\n\t\t\t", "").trim());

                        } else {
                            // number counts passed checks, for the log only.
                            logger.trace("校验[" + (number++) + "],校验成功,实际值是[" + sourceString[j].replace("\n\t\t\t", "").trim() + "],"
                                    + "期望值是[" + expectString[j].replace("\n\t\t\t", "").trim() + "]");
                        }
                    }
                } else {
                    boolean isEqualed = false;
                    // Otherwise the whole piece is compared after removing newline-three-tab runs
                    // and trimming, so "\t\n\n\nA\t\n\n\n" compares as "A".
                    if (source[i].replace("\n\t\t\t", "").trim().equals(expect[i].replace("\n\t\t\t", "").trim())) {
                        isEqualed = true;
                    }
                    if (isEqualed != matched) {
                        throw new VerifyException("校验内容失败, 实际值是[" + source[i].replace("\n\t\t\t", "").trim() + "], 期望值是["
                                + expect[i].replace("\n\t\t\t", "").trim() + "]," + "预期匹配状态是[" + matched + "].", source[i].replace("\n\t\t\t", "").trim(), expect[i].replace("\n\t\t\t", "").trim());

                    } else {
                        logger.trace("校验第[" + (number++) + "]个,校验成功,实际值是[" + source[i].replace("\n\t\t\t", "").trim() + "]," + "期望值是[" + expect[i].replace("\n\t\t\t", "").trim() + "]");
                    }
                }
            }
        }
        //选择模式为：模糊匹配
        else if (mode.equals("模糊匹配")) {
            int number = 1;
            for (int i = 0; i < expect.length; i++) {
                if (expect[i].contains("\n\t\t\t") && source[i].contains("\n\t\t\t")) {
                    String[] expectString = expect[i].split("\n\t\t\t");
                    String[] sourceString = source[i].split("\n\t\t\t");
                    for (int j = 1; j < expectString.length; j++) {
                        boolean isEqualed = false;
                        // Fuzzy mode passes when the actual text contains the expected text; an
                        // empty expected piece is therefore always contained.
                        if (sourceString[j].replace("\n\t\t\t", "").trim().contains(expectString[j].replace("\n\t\t\t", "").trim())) {
                            isEqualed = true;
                        }
                        if (isEqualed != matched) {
                            throw new VerifyException("校验内容失败, 实际值是[" + sourceString[j].replace("\n\t\t\t", "").trim() + "], 期望值是["
                                    + expectString[j].replace("\n\t\t\t", "").trim() + "]," + "预期匹配状态是[" + matched + "].", sourceString[j].replace("\n\t\t\t", "").trim(), expectString[j].replace("\n\t\t\t", "").trim());

                        } else {
                            logger.trace("校验第[" + (number++) + "]个,校验成功,实际值是[" + source[i].replace("\n\t\t\t", "").trim() + "]," +
                                    "期望值是[" + expect[i].replace("\n\t\t\t", "").trim() + "]");
                        }
                    }
                } else {
                    boolean isEqualed = false;
                    //返回结果可能带有“\n\t\t\t”，比较前需要去掉
                    if (source[i].replace("\n\t\t\t", "").trim().contains(expect[i].replace("\n\t\t\t", "").trim())) {
                        isEqualed = true;
                    }
                    if (isEqualed != matched) {
                        throw new VerifyException("校验内容失败, 实际值是[" + source[i].replace("\n\t\t\t", "").trim() + "], 期望值是["
                                + expect[i].replace("\n\t\t\t", "").trim() + "]," + "预期匹配状态是[" + matched + "].", source[i].replace("\n\t\t\t", "").trim(), expect[i].replace("\n\t\t\t", "").trim());

                    } else {
                        logger.trace("校验[" + (number++) + "],校验成功,实际值是[" + source[i].replace("\n\t\t\t", "").trim() + "],"
                                + "期望值是[" + expect[i].replace("\n\t\t\t", "").trim() + "]");
                    }
                }
            }
        }
        //选择的模式为：正则表达式匹配
        else if (mode.equals("正则表达式匹配")) {
            for (int i = 0; i < expect.length; i++) {
                // In this mode the counter starts at 0 and is reset for each expected piece.
                int number = 0;
                if (expect[i].contains("\n\t\t\t") && source[i].contains("\n\t\t\t")) {
                    String[] expectString = expect[i].split("\n\t\t\t");
                    String[] sourceString = source[i].split("\n\t\t\t");
                    for (int j = 1; j < expectString.length; j++) {
                        boolean isEqualed = false;
                        // String.matches needs the whole trimmed actual text to match the expected
                        // pattern: "\d+" matches "123" but not "a123". An invalid pattern throws
                        // PatternSyntaxException.
                        if (sourceString[j].replace("\n\t\t\t", "").trim().matches(expectString[j].replace("\n\t\t\t", "").trim())) {
                            isEqualed = true;
                        }
                        if (isEqualed != matched) {
                            throw new VerifyException("校验内容失败, 实际值是[" + sourceString[j].replace("\n\t\t\t", "").trim() + "], 期望值是["
                                    + expectString[j].replace("\n\t\t\t", "").trim() + "]," + "预期匹配状态是[" + matched + "].", sourceString[j].replace("\n\t\t\t", "").trim(), expectString[j].replace("\n\t\t\t", "").trim());
                        } else {

                            logger.trace("校验[" + (number++) + "],校验成功,实际值是[" + source[i].replace("\n\t\t\t", "").trim() + "],"
                                    + "期望值是[" + expect[i].replace("\n\t\t\t", "").trim() + "]");
                        }
                    }
                } else {
                    boolean isEqualed = false;
                    //返回结果可能带有“\n\t\t\t”，比较前需要去掉
                    if (source[i].replace("\n\t\t\t", "").trim().matches(expect[i].replace("\n\t\t\t", "").trim())) {
                        isEqualed = true;
                    }
                    if (isEqualed != matched) {
                        // This message carries the raw pieces, markers included, not the trimmed
                        // text.
                        throw new VerifyException("校验内容失败, 实际值是[" + source[i] + "], 期望值是["
                                + expect[i] + "]," + "预期匹配状态是[" + matched + "].", source[i], expect[i]);

                    } else {
                        logger.trace("校验[" + (number++) + "],校验成功,实际值是[" + source[i].replace("\n\t\t\t", "").trim() + "],"
                                + "期望值是[" + expect[i].replace("\n\t\t\t", "").trim() + "]");
                    }

                }
            }
        }
    }

    /**
     * 校验xml元素节点的存在性
     *
     * @param param Xml object, Xpath of element, boolean value of existed or not.
     */
    public static void verifyXmlIsExisted(Parameter param) {
        Object xmlObject = param.getObject("xml");
        String xpath = param.getString("xpath");
        boolean existed = param.getBoolean("existed");
        Document xmlDoc = getXmlDoc(xmlObject);
        Element root = xmlDoc.getRootElement();
        boolean isExisted = true;
        try {
            // Existence means at least one XPath match of any node kind.
            List contentList = XPath.selectNodes(root, xpath);
            if (contentList.size() == 0) {
                isExisted = false;
            }
            // For example, existed true with zero matches throws, and existed false with one or
            // more matches throws.
            if (isExisted != existed) {
                throw new RuntimeException("校验XML元素节点存在性失败，期望值是：" + existed + ",实际值是：" + isExisted);
            }
        } catch (JDOMException e) {
            throw new RuntimeException("please check the xpath,maybe it is invalid, xpath<" + xpath + ">.", e);
        }
    }

    /**
     * 将xml的字符串转换为Document对象
     *
     * @param xmlObject Document对象或xml字符串
     * @return Document对象
     */
    public static Document getXmlDoc(Object xmlObject) {
        Document xmlDoc = null;
        // A Document is returned as the same object, so callers edit the caller's document.
        if (xmlObject instanceof Document) {
            xmlDoc = (Document) xmlObject;
        } else {
            // Any other object is parsed from its toString text; a null xmlObject fails here with
            // a NullPointerException.
            String xmlText = xmlObject.toString();
            try {
                StringReader read = new StringReader(xmlText);
                SAXBuilder builder = new SAXBuilder();
                // 不解析外部实体
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlDoc = builder.build(read);
            } catch (JDOMException e) {
                // The message includes the whole XML text, which can make it long.
                throw new RuntimeException("Failed to load xml <" + xmlText + ">.", e);
            } catch (IOException e) {
                throw new RuntimeException("Failed to load xml <" + xmlText + ">.", e);
            }
        }
        return xmlDoc;
    }

    /**
     * An element as it is; an attribute or a text node as a leaf element that holds its value.
     */
    private static Element toElement(Object poNode) {
        if (poNode instanceof Element) {
            return (Element) poNode;
        }
        // The wrapper is a detached element named "value" with no children, so getXmlValue and
        // verifyXmlValue treat it as a leaf. A result that is neither an Attribute nor Content,
        // such as the number from count(...), fails this cast.
        return new Element("value").setText(poNode instanceof Attribute ? ((Attribute) poNode).getValue() : ((Content) poNode).getValue());
    }

    /**
     * A standalone entry point that writes a fixed XML string to a fixed path; no keyword calls
     * it.
     */
    public static void main(String[] args) {
        String sXml = "<?xml version=1.0 encoding=UTF-8 ?><root>1</root>";
        FileWriter fWriter;
        try {
            fWriter = new FileWriter("d:/a.xml");
            fWriter.write(sXml);
            fWriter.flush();
            fWriter.close();
        } catch (Exception e) {
            // Any failure is rethrown without the cause or the path.
            throw new RuntimeException("fail to Write Xml file");
        }
    }
}
