package org.cyrimex.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A documentation comment (<code>/** ... *&#47;</code>) of a procedure, message or module: the
 * description text and the <code>@param</code>, <code>@optional</code> and <code>@return</code>
 * entries, as read by {@link DocCommentScanner}.
 */
public class DocComment {

	/**
	 * The tag of a parameter entry; <code>keyword</code> is its spelling after the <code>@</code>.
	 */
	public enum ParameterType {
		INPUT("param"), OPTIONAL("optional"), OUTPUT("return");

		public final String keyword;

		private ParameterType(String keyword) {
			this.keyword = keyword;
		}
	}

	/**
	 * One entry of the form <code>{types} name - description</code>.
	 */
	public static class Parameter {

		private final String name;
		private final String description;
		private final List<String> types;
		private final boolean optional;

		/**
		 * @param name the name, may be <code>null</code>
		 * @param description the description, may be <code>null</code>
		 * @param types the raw types, e.g. <code>"STRING | INT"</code> or <code>"*"</code>, may be <code>null</code>
		 * @param optional whether the parameter was given as <code>@optional</code>
		 */
		public Parameter(String name, String description, String types, boolean optional) {
			this.name = name;
			this.description = description;
			this.optional = optional;
			List<String> typeList = new ArrayList<String>();
			if (types != null) {
				// Types are split at "|", trimmed, and empty parts dropped: "STRING | INT" gives
				// [STRING, INT]; " | " and null give an empty list.
				for (String type : types.split("\\|")) {
					if (!type.trim().isEmpty()) {
						typeList.add(type.trim());
					}
				}
			}
			// The type list cannot be changed after construction.
			this.types = Collections.unmodifiableList(typeList);
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public List<String> getTypes() {
			return types;
		}

		public boolean isOptional() {
			return optional;
		}
	}

	private final List<String> lines = new ArrayList<String>();
	private final List<Parameter> parameters = new ArrayList<Parameter>();
	private final List<Parameter> returns = new ArrayList<Parameter>();

	public DocComment() {
	}

	public void addText(String line) {
		lines.add(line);
	}

	/**
	 * @return the description lines joined by line breaks, or <code>null</code> if the comment has none
	 */
	public String getText() {
		// No description gives null, not an empty string.
		if (lines.isEmpty()) {
			return null;
		}
		return String.join("\n", lines);
	}

	/**
	 * Inputs and optional inputs are kept in the order given (their index is the stack position),
	 * outputs separately.
	 */
	public void addParameter(Parameter parameter, ParameterType type) {
		// OPTIONAL entries join the inputs; whether one is optional is the flag on the Parameter,
		// not this type.
		if (type == ParameterType.OUTPUT) {
			returns.add(parameter);
		} else {
			parameters.add(parameter);
		}
	}

	/**
	 * The live lists are returned, so changes by callers show in the comment.
	 */
	public List<Parameter> getParameters() {
		return parameters;
	}

	public List<Parameter> getReturns() {
		return returns;
	}

	public Parameter getParameter(String name) {
		return find(parameters, name);
	}

	public Parameter getReturn(String name) {
		return find(returns, name);
	}

	private static Parameter find(List<Parameter> list, String name) {
		for (Parameter parameter : list) {
			// Entries without a name never match; for duplicate names the first entry wins.
			if (parameter.getName() != null && parameter.getName().equals(name)) {
				return parameter;
			}
		}
		return null;
	}

	public String toHtml() {
		StringBuilder html = new StringBuilder();
		for (String line : lines) {
			// Every description line is followed by a line break, including the last.
			html.append(escape(line)).append("<br>");
		}
		appendParameters(html, "Parameters", parameters);
		appendParameters(html, "Returns", returns);
		return html.toString();
	}

	private static void appendParameters(StringBuilder html, String title, List<Parameter> list) {
		if (list.isEmpty()) {
			return;
		}
		html.append("<b>").append(title).append(":</b><br>");
		for (Parameter parameter : list) {
			if (parameter.getName() != null) {
				html.append("<code>").append(escape(parameter.getName())).append("</code>");
			}
			if (!parameter.getTypes().isEmpty()) {
				html.append(" : ").append(escape(String.join(" | ", parameter.getTypes())));
			}
			if (parameter.isOptional()) {
				html.append(" (optional)");
			}
			// An empty description is left out together with its dash.
			if (parameter.getDescription() != null && !parameter.getDescription().isEmpty()) {
				html.append(" - ").append(escape(parameter.getDescription()));
			}
			html.append("<br>");
		}
	}

	private static String escape(String text) {
		// Ampersands go first, so the entities added for < and > are not escaped again. Quotes are
		// not escaped.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
