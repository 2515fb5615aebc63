/*
 * Read-side contract of a parsed node, implemented by HtmlNode, covering children, name, HTML
 * forms, text and node kind.
 */
package com.app.htmlparser;

import java.util.List;

interface INode {

	/**
	 * Interface field, so it is implicitly public static final.
	 */
	static String[] iNodeTags = new String[]{
		"br", "hr", "img", "p", "b", "u", "a",
		"div", "span", "h2", "h3", "h4", "ul", "li", "blockquote","textarea"};
	
	List<HtmlNode> getChildNodes();
	
	boolean isHasChild();
	
	int childCount();
	
	/**
	 * 标签名, 文本节点返回空串.
	 */
	String nodeName();
	
	/**
	 * 包含起始和结束标签的html.
	 */
	String html();
	
	/**
	 * 标签内部的html.
	 */
	String htmlText();
	
	/**
	 * 拼接所有叶子节点的内容.
	 */
	String text();
	
	boolean isIndepNode();
	
	boolean isTextNode();
	
	boolean isStart();

	boolean isEnd();
	
	boolean isSameNodeName(String node);
	
}
