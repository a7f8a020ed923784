/*
 * Keeps the puzzle list in index.xml under the cache directory, with one step element per Step.
 * Every public method is synchronized on the class and does a whole read-modify-write: load parses
 * the full file, the DOM is changed in memory, and save writes it all back. init must have written
 * the file before the other methods can work, because load parses an existing file. All errors are
 * printed and swallowed; getAllStep then returns whatever it had read before the failure.
 */
package org.vv.business;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.vv.vo.Step;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 拼图列表，保存在缓存目录的index.xml中：
 * &lt;steps&gt;&lt;step imgName="" thumbImgName="" difficult="" isCustom=""/&gt;...&lt;/steps&gt;
 */
public class XmlUtils {

	/**
	 * getCacheDir's result is joined by plain concatenation, so it must end with a separator; the
	 * tests see it ending in a slash.
	 */
	private static File getIndexFile() {
		return new File(SDCardHelper.getCacheDir() + "index.xml");
	}

	/**
	 * 用给定的列表重写整个文件
	 */
	public static synchronized void init(List<Step> steps) {
		// An empty list still writes a document with an empty steps root.
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// The root must exist before appendStep, because appendStep adds to
			// getDocumentElement.
			doc.appendChild(doc.createElement("steps"));
			for (Step step : steps) {
				appendStep(doc, step);
			}
			save(doc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按文件中的顺序读出所有拼图
	 */
	public static synchronized List<Step> getAllStep() {
		List<Step> steps = new ArrayList<Step>();
		try {
			// getElementsByTagName walks the tree in document order, so steps come back in the
			// order they were appended.
			NodeList nodes = load().getElementsByTagName("step");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				// If difficult is missing or not a number, parseInt throws and the loop stops; the
				// steps already read are still returned. Any isCustom value other than "true"
				// (ignoring case) reads as false.
				steps.add(new Step(e.getAttribute("imgName"), e.getAttribute("thumbImgName"),
						Integer.parseInt(e.getAttribute("difficult")),
						Boolean.parseBoolean(e.getAttribute("isCustom"))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return steps;
	}

	/**
	 * 在列表末尾加入一个拼图
	 */
	public static synchronized void insertNewStep(Step step) {
		try {
			// If index.xml does not exist yet, parsing throws and nothing is added.
			Document doc = load();
			appendStep(doc, step);
			save(doc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存与之同图像名的拼图的难度记录
	 */
	public static synchronized void updateStep(Step step) {
		try {
			Document doc = load();
			Element e = find(doc, step);
			// When no element matches, nothing is written. Only difficult changes; the other
			// stored attributes are kept.
			if (e != null) {
				e.setAttribute("difficult", String.valueOf(step.getDifficult()));
				save(doc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除与之同图像名的拼图
	 */
	public static synchronized void removeCustomStep(Step step) {
		try {
			Document doc = load();
			// Whichever step matches on imgName is removed, whether it is built-in or custom.
			Element e = find(doc, step);
			if (e != null) {
				e.getParentNode().removeChild(e);
				save(doc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on imgName alone and returns the first hit. With duplicate names, only the earliest
	 * element is ever updated or removed.
	 */
	private static Element find(Document doc, Step step) {
		NodeList nodes = doc.getElementsByTagName("step");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			if (e.getAttribute("imgName").equals(step.getImgName())) {
				return e;
			}
		}
		return null;
	}

	/**
	 * difficult and isCustom are written through String.valueOf, which is the form getAllStep
	 * parses back.
	 */
	private static void appendStep(Document doc, Step step) {
		Element e = doc.createElement("step");
		e.setAttribute("imgName", step.getImgName());
		e.setAttribute("thumbImgName", step.getThumbImgName());
		e.setAttribute("difficult", String.valueOf(step.getDifficult()));
		e.setAttribute("isCustom", String.valueOf(step.isCustom()));
		doc.getDocumentElement().appendChild(e);
	}

	private static Document load() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(getIndexFile());
	}

	private static void save(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// StreamResult on the file overwrites the whole previous index.xml with the full document.
		transformer.transform(new DOMSource(doc), new StreamResult(getIndexFile()));
	}
}
