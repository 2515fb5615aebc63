/*
 * Holds one parsed piece of HTML as one of three kinds: a lone tag (independentNode set), a run of
 * text (textNode set), or an element with start tag, end tag, inner HTML and children. The parser
 * fills it through the package-private setters while reading. The INode getters pick their result
 * by kind, testing lone tag first, then text, then element, and text() walks the child tree to
 * join the leaves.
 */
package com.app.htmlparser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * html解析出来的node.
 * 
 *
 */
public class HtmlNode implements INode {
	
	/*
	 * 孩子节点
	 */
	private List<HtmlNode> htmlNodes;
	
	private String 	startNode;	//起始标签
	private String 	endNode;	//结束标签
	
	/**
	 * Inner HTML between the end of the start tag and the start of the end tag, set when the end
	 * tag is read.
	 */
	private String 	htmlContent;
	private String 	independentNode; //独立标签
	private String 	textNode;
	/**
	 * Offsets into the parsed string; -1 means not yet set, which isStart and isEnd test.
	 */
	private int 	startIndex = -1;	//起始位置
	private int 	endIndex = -1;		//结束位置
	private String 	nodeName; 			//标签名
	
	void addChildNode(HtmlNode iNode){
		if(htmlNodes == null){
			htmlNodes = new ArrayList<HtmlNode>();
		}
		htmlNodes.add(iNode);
	}
	
	void setHtml(String html){
		this.htmlContent = html;
	}
	
	int getStartIndex(){
		return startIndex;
	}
	
	public String getStartNode(){
		return startNode;
	}
	
	int getEndIndex(){
		return endIndex;
	}
	
	public String getEndNode() {
		return endNode;
	}
	
	void setIndepNode(int index, String independ){
		this.independentNode = independ;
		this.startIndex = index;
		// The end offset is one past the tag: "<br/>" at 10 gives 15.
		this.endIndex = startIndex + independentNode.length();
		nodeName = getNodeName(independentNode);
	}

	String getNodeName(String notation){
		// Takes the first run of letters or digits, so "</div>" gives "div". A tag with
		// no such run gives null.
		Matcher matcher = Pattern.compile("[a-zA-Z0-9]+").matcher(notation);
		if(matcher.find()){
			return matcher.group();
		}
		return null;
	}
	
	void setTextNode(int startIndex, String textContent){
		this.textNode = textContent;
		// nodeName holds the text itself; nodeName() hides it by returning an empty string for
		// text nodes.
		nodeName = textNode;
		this.startIndex = startIndex;
		this.endIndex = startIndex + textNode.length();
	}

	@Override
	public List<HtmlNode> getChildNodes() {
		return htmlNodes;
	}

	@Override
	public boolean isHasChild() {
		return htmlNodes != null && htmlNodes.size()>0;
	}

	@Override
	public int childCount() {
		return htmlNodes == null ? 0 : htmlNodes.size();
	}

	@Override
	public String nodeName() {
		return isTextNode() ? "" : nodeName;
	}

	@Override
	public String html() {
		return isIndepNode() ? independentNode :
				(isTextNode() ? textNode :startNode+htmlContent+endNode);
	}
	
	@Override
	public String htmlText() {
		return isIndepNode() ? independentNode :
				(isTextNode() ? textNode : htmlContent);
	}

	
	@Override
	public String text() {
		return isIndepNode() ? independentNode : 
			(isTextNode() ? textNode : buildText());
	}

	@Override
	public boolean isIndepNode() {
		return !TextUtils.isEmpty(independentNode);
	}

	@Override
	public boolean isTextNode() {
		return !TextUtils.isEmpty(textNode);
	}

	@Override
	public boolean isStart() {
		return startIndex >= 0;
	}

	@Override
	public boolean isEnd() {
		// An element counts as ended only after setEnd stores a positive end offset; while it is
		// still open, endIndex stays -1.
		return isIndepNode() || (startIndex >= 0 && endIndex > 0);
	}

	@Override
	public boolean isSameNodeName(String node) {
		// Compares the tag name of the given tag with this node's name, ignoring case.
		// Throws when nodeName is null.
		return nodeName.equalsIgnoreCase(getNodeName(node));
	}

	void setStart(int startIndex, String nodeStart){
		// Clearing the lone-tag string makes isIndepNode false, so the getters treat this node as
		// an element.
		this.independentNode = null;
		this.startIndex = startIndex;
		this.startNode = nodeStart;
		nodeName = getNodeName(startNode);
	}
	
	void setEnd(int endIndex, String end){
		this.independentNode = null;
		this.endIndex = endIndex;
		this.endNode = end;
	}
	
	private String buildText(){
		StringBuilder builder = new StringBuilder();
		childText(builder, this);
		return builder.toString();
	}
	
	/**
	 * Depth-first: a leaf adds its htmlText, so a lone tag adds its tag string, text adds the text
	 * and a childless element adds its inner HTML.
	 */
	void childText(StringBuilder builder, HtmlNode htmlNode){
		if(htmlNode.isHasChild()){
			List<HtmlNode> childNode = htmlNode.getChildNodes();
			for(HtmlNode iNode : childNode){
				childText(builder, iNode);
			}
		}else{
			builder.append(htmlNode.htmlText());
		}
	}

}
