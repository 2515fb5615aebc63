/*
 * Builds a tree of HtmlNode from an HTML string in one left-to-right scan. parser() finds each
 * '<'...'>' span, keeps the ones nodeRegex accepts and hands them to addNode. addNode sorts them
 * into lone tags, end tags, self-closing tags and start tags. Still-open elements wait on the
 * nodesTemp stack, text between tags becomes text nodes, and vernier marks how far the input has
 * been placed. Finished top-level nodes collect in parserNode, read through getNodes after
 * parser().
 */
package com.app.htmlparser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * 
 * html解析器.
 * 
 *
 */
public class HtmlParser {
	/**
	 * The whole span must match, and '<' must be followed directly by a name character, so "< b>"
	 * and "<>" are rejected.
	 */
	static final String nodeRegex = "<[-A-Za-z0-9+&@#/%?=~_|!:,.;'\"]+[^>]*>";
	static final String SINGLE_NODE = "</?\\s?[b|h]r/?>";
	static final String SINGLE_NODE2 = "<(img|input|param|meta|link)[^>]*>";
	static final String START_END = "</";
	static final String END_END = "/>";
	static final char START_NODE = '<';
	static final char END_NODE = '>';
	
	private final String htmlContent;
	private final char[] chars;
	//尚未闭合的节点栈.
	private final LinkedList<HtmlNode> nodesTemp = new LinkedList<HtmlNode>(); 
	//解析过后在这儿可以拿到.
	private final ArrayList<HtmlNode> parserNode = new ArrayList<HtmlNode>(); 
	/**
	 * Offset just past the last accepted tag; text from here to the next tag has not yet been
	 * placed.
	 */
	private	 int  vernier = 0;

	public HtmlParser(String htmlText){
		this.htmlContent = htmlText;
		chars = htmlContent.toCharArray();
	}
	
	public HtmlParser parser(){
		// Resets the cursor and the stack but not parserNode, so each call adds to the list
		// getNodes returns.
		vernier = 0;
		nodesTemp.clear();
		int start = -1, end = -1;
		
		String nodeNotation = null;
		for(int i=0; i< chars.length; i++){
			if(START_NODE == chars[i]){
				start = i;
			}else if(END_NODE == chars[i]){
				end = i;
			}
			
			if(start >= 0 && end > 0 && end > start){
				nodeNotation = htmlContent.substring(start, end + 1);
				if(Pattern.matches(nodeRegex, nodeNotation)){
					addNode(start, nodeNotation);
					vernier = end+1;
				}
				// The cursor moves only past spans the regex accepts; rejected spans stay as text.
				start = end = -1;
			}	
		}

		//没有任何标签时, 整段内容作为文本节点.
		if(vernier == 0){
			HtmlNode textNode = new HtmlNode();
			textNode.setTextNode(0, htmlContent);
			parserNode.add(textNode);
		}else if(vernier < chars.length){
			HtmlNode textNode = new HtmlNode();
			textNode.setTextNode(vernier, htmlContent.substring(vernier));
			if(nodesTemp.size() > 0){
				nodesTemp.getLast().addChildNode(textNode);
			}else{
				parserNode.add(textNode);
			}
		}
		
		//未闭合的节点挂到父节点, 最外层放入结果.
		while(nodesTemp.size() > 1){
			HtmlNode openNode = nodesTemp.removeLast();
			nodesTemp.getLast().addChildNode(openNode);
		}
		if(nodesTemp.size() == 1){
			parserNode.add(nodesTemp.removeLast());
		}
		nodesTemp.clear();
		return this;
	}
	   
	public ArrayList<HtmlNode> getNodes(){
		return parserNode;
	}
	
	/**
	 * To put nodes into a list. Nodes that are still open hold the
	 * following nodes as children.
	 * 
	 * @param startIndex	: the node's start index.
	 * @param node : a valide node.
	 */
	private void addNode(int startIndex, String node){
		// Text before a tag at top level goes straight to the result; inside an open element the
		// branches below attach it.
		if(startIndex > vernier && nodesTemp.size() == 0 ){
			String text = htmlContent.substring(vernier, startIndex);
			if(text != null){
				HtmlNode textNode = new HtmlNode();
				textNode.setTextNode(vernier, text);
				parserNode.add(textNode);
			}
		}
		
		// The single-tag patterns are tested first, so "</br>" becomes a lone node instead of
		// being read as an end tag.
		if(Pattern.matches(SINGLE_NODE,node) ||
				Pattern.matches(SINGLE_NODE2,node)){
			//单标签: br/hr/img/input 等.
			if(nodesTemp.size()  > 0){
				HtmlNode topNode = nodesTemp.getLast();
				//标签前的文本作为子节点.
				if(!topNode.isEnd()){
					// Text runs from the last tag read: the start tag, or the child before it.
					int textNodeStart = vernier;
					if(textNodeStart < startIndex){
						String text = htmlContent.substring(textNodeStart, startIndex);
						HtmlNode textNode = new HtmlNode();
						textNode.setTextNode(textNodeStart, text);
						topNode.addChildNode(textNode);
					}
				}
				HtmlNode iNode = new HtmlNode();
				iNode.setIndepNode(startIndex, node);
				nodesTemp.getLast().addChildNode(iNode);
			}else{
				HtmlNode iNode = new HtmlNode();
				iNode.setIndepNode(startIndex, node);
				parserNode.add(iNode);
			}
		}else if(node.startsWith(START_END)){
			//结束标签.
			if(nodesTemp.size() == 0){
				HtmlNode iNode = new HtmlNode();
				iNode.setIndepNode(startIndex, node);
				parserNode.add(iNode);
				return;
			}
			HtmlNode lastNode = nodesTemp.getLast();
			if(lastNode.isSameNodeName(node)){
				// Text after the last child becomes a child too; without children it stays in html.
				if(lastNode.isHasChild() && vernier < startIndex){
					HtmlNode textNode = new HtmlNode();
					textNode.setTextNode(vernier, htmlContent.substring(vernier, startIndex));
					lastNode.addChildNode(textNode);
				}
				lastNode.setEnd(startIndex, node);
				// Inner HTML starts after the start tag: for "<p>hi</p>", start 0 plus length 3
				// gives 3, and the end tag at 5 leaves "hi".
				int payloadStart = lastNode.getStartIndex() + lastNode.getStartNode().length();
				lastNode.setHtml(htmlContent.substring(payloadStart, startIndex));
				//闭合后挂到父节点, 没有父节点时放入结果.
				if(nodesTemp.size() == 1){
					nodesTemp.removeLast();
					parserNode.add(lastNode);
				}else{
					nodesTemp.removeLast();
					nodesTemp.getLast().addChildNode(lastNode);
				}
			}else{
				//不匹配的结束标签作为独立节点.
				HtmlNode iNode = new HtmlNode();
				iNode.setIndepNode(startIndex, node);
				lastNode.addChildNode(iNode);
			}
		}else if(node.endsWith(END_END)){
			//自闭合标签.
			if(nodesTemp.size() > 0){
				HtmlNode topNode = nodesTemp.getLast();
				//标签前的文本作为子节点.
				if(vernier < startIndex){
					HtmlNode textNode = new HtmlNode();
					textNode.setTextNode(vernier, htmlContent.substring(vernier, startIndex));
					topNode.addChildNode(textNode);
				}
				HtmlNode iNode = new HtmlNode();
				iNode.setIndepNode(startIndex, node);
				topNode.addChildNode(iNode);
			}else{
				HtmlNode iNode = new HtmlNode();
				iNode.setIndepNode(startIndex, node);
				parserNode.add(iNode);
			}
		}else{
			// A start tag: text before it goes into the open parent, then the new element is
			// pushed and becomes the parent of what follows.
			if(nodesTemp.size() > 0){
				HtmlNode topNode = nodesTemp.getLast();
				//标签前的文本作为子节点.
				if(!topNode.isEnd()){
					// Text runs from the last tag read: the start tag, or the child before it.
					int textNodeStart = vernier;
					if(textNodeStart < startIndex){
						String text = htmlContent.substring(textNodeStart, startIndex);
						HtmlNode textNode = new HtmlNode();
						textNode.setTextNode(textNodeStart, text);
						topNode.addChildNode(textNode);
					}
				}
			}
			HtmlNode iNode = new HtmlNode();
			iNode.setStart(startIndex, node);
			nodesTemp.add(iNode);
		}
	}
}
