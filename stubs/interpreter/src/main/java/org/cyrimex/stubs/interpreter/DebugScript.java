/*
 * Stand-in for the real (Windows) interpreter cx_osr / cx_npr, which cannot run here.
 * Reads the debug script that the stand-in plays in debug mode (-d).
 */
package org.cyrimex.stubs.interpreter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cyrimex.debug.shared.CodePosition;
import org.cyrimex.debug.shared.CollectionClass;
import org.cyrimex.debug.shared.CxClass;
import org.cyrimex.debug.shared.MLString;
import org.cyrimex.debug.shared.StackFrame;
import org.cyrimex.debug.shared.TypedValue;

/**
 * A debug script: settings, then nested frames with the statements run in them.
 *
 * <pre>
 * # comment
 * title   Example             (title in the UDP reply)
 * root    .                   (GetRootDir, relative to the script's folder; default: that folder)
 * start   1500                (ms after Connect before the program starts running)
 * delay   20                  (ms per statement)
 * atend   idle                (idle | terminate: what follows the last statement)
 * timeout 120                 (s without a call from the debugger before the process ends)
 * call &lt;file&gt; &lt;requestName&gt; &lt;ivModule&gt; &lt;command&gt;   (opens a frame; file relative to root)
 *   stmt &lt;line&gt; &lt;col&gt; &lt;length&gt; [values...]   (line and col 1-based, as an editor shows them)
 * end                         (closes the frame)
 * </pre>
 *
 * Values (the frame's IV stack at the statement, bottom first): c:CONST m:MARK i:42 n:1.5 v:raw
 * s:"text" ml:&lt;current&gt;:&lt;a|b&gt;[:address] cls:&lt;classname&gt;:&lt;description&gt;[:address]
 * coll:&lt;description&gt;:&lt;cardinality&gt;[:address] vec(value ...). A field may be quoted to hold
 * blanks or colons; an address makes the object persistent.
 */
final class DebugScript {

	/** One statement as it is run, with the call stack (outermost first) at that point. */
	static final class Step {
		final String file;
		final String request;
		final short line;
		final short col;
		final short length;
		final int depth;
		final StackFrame[] frames;

		Step(String file, String request, short line, short col, short length, int depth, StackFrame[] frames) {
			this.file = file;
			this.request = request;
			this.line = line;
			this.col = col;
			this.length = length;
			this.depth = depth;
			this.frames = frames;
		}
	}

	private static final class Frame {
		final String file;
		final String request;
		final String module;
		final String command;
		CodePosition current;
		TypedValue[] values = new TypedValue[0];

		Frame(String file, String request, String module, String command) {
			this.file = file;
			this.request = request;
			this.module = module;
			this.command = command;
			this.current = new CodePosition(file, request, (short) 0, (short) 0, (short) 0);
		}
	}

	String title = "CyriMex";
	File root;
	int startMillis = 1500;
	int delayMillis = 20;
	boolean terminateAtEnd;
	int timeoutSeconds = 120;
	final List<Step> steps = new ArrayList<>();

	static DebugScript read(File file) throws IOException {
		DebugScript script = new DebugScript();
		File dir = file.getAbsoluteFile().getParentFile();
		script.root = dir;
		List<Frame> open = new ArrayList<>();
		int number = 0;
		for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			number++;
			String line = stripComment(raw).trim();
			if (line.isEmpty()) {
				continue;
			}
			String[] words = line.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			try {
				switch (words[0]) {
				case "title":
					script.title = rest;
					break;
				case "root":
					script.root = new File(dir, rest).getCanonicalFile();
					break;
				case "start":
					script.startMillis = Integer.parseInt(rest);
					break;
				case "delay":
					script.delayMillis = Integer.parseInt(rest);
					break;
				case "timeout":
					script.timeoutSeconds = Integer.parseInt(rest);
					break;
				case "atend":
					if (!rest.equals("idle") && !rest.equals("terminate")) {
						throw new IllegalArgumentException("atend takes idle or terminate");
					}
					script.terminateAtEnd = rest.equals("terminate");
					break;
				case "call": {
					String[] f = rest.split("\\s+");
					if (f.length != 4) {
						throw new IllegalArgumentException("call takes <file> <requestName> <ivModule> <command>");
					}
					open.add(new Frame(normalize(f[0]), f[1], f[2], f[3]));
					break;
				}
				case "end":
					if (open.isEmpty()) {
						throw new IllegalArgumentException("end without call");
					}
					open.remove(open.size() - 1);
					break;
				case "stmt":
					if (open.isEmpty()) {
						throw new IllegalArgumentException("stmt outside of call");
					}
					script.steps.add(statement(rest, open));
					break;
				default:
					throw new IllegalArgumentException("unknown keyword " + words[0]);
				}
			} catch (RuntimeException e) {
				throw new IOException(file + ":" + number + ": " + e.getMessage(), e);
			}
		}
		if (!open.isEmpty()) {
			throw new IOException(file + ": call without end");
		}
		return script;
	}

	/** Project-relative path with forward slashes, as the IDE's paths compare with it. */
	static String normalize(String path) {
		String p = path.replace('\\', '/');
		while (p.startsWith("./")) {
			p = p.substring(2);
		}
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		return p;
	}

	private static String stripComment(String line) {
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == '#' && !quoted) {
				return line.substring(0, i);
			}
		}
		return line;
	}

	private static Step statement(String rest, List<Frame> open) {
		Cursor in = new Cursor(rest);
		short line = toShort(Integer.parseInt(in.word()) - 1);
		short col = toShort(Integer.parseInt(in.word()) - 1);
		short length = toShort(Integer.parseInt(in.word()));
		List<TypedValue> values = new ArrayList<>();
		while (in.skipBlanks()) {
			values.add(in.value());
		}
		Frame top = open.get(open.size() - 1);
		top.current = new CodePosition(top.file, top.request, line, col, length);
		top.values = values.toArray(new TypedValue[0]);
		StackFrame[] frames = new StackFrame[open.size()];
		for (int i = 0; i < frames.length; i++) {
			Frame f = open.get(i);
			frames[i] = new StackFrame(f.module, f.command, f.current, f.values);
		}
		return new Step(top.file, top.request, line, col, length, open.size(), frames);
	}

	private static short toShort(int value) {
		if (value < 0 || value > Short.MAX_VALUE) {
			throw new IllegalArgumentException("position out of range: " + value);
		}
		return (short) value;
	}

	/** Reads the value tokens of a stmt line. */
	private static final class Cursor {
		private final String text;
		private int pos;

		Cursor(String text) {
			this.text = text;
		}

		boolean skipBlanks() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
			return pos < text.length();
		}

		String word() {
			if (!skipBlanks()) {
				throw new IllegalArgumentException("stmt takes <line> <col> <length> [values]");
			}
			int start = pos;
			while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
			return text.substring(start, pos);
		}

		TypedValue value() {
			int start = pos;
			while (pos < text.length() && text.charAt(pos) != ':' && text.charAt(pos) != '(') {
				pos++;
			}
			if (pos >= text.length()) {
				throw new IllegalArgumentException("bad value at " + text.substring(start));
			}
			String kind = text.substring(start, pos);
			TypedValue v = new TypedValue();
			if (text.charAt(pos++) == '(') {
				if (!kind.equals("vec")) {
					throw new IllegalArgumentException("only vec takes ( )");
				}
				List<TypedValue> elements = new ArrayList<>();
				while (skipBlanks() && text.charAt(pos) != ')') {
					elements.add(value());
				}
				if (pos >= text.length()) {
					throw new IllegalArgumentException("vec( without )");
				}
				pos++;
				v.vectorVal(elements.toArray(new TypedValue[0]));
				return v;
			}
			List<String> f = fields();
			switch (kind) {
			case "c":
				v.constantVal(f.get(0));
				break;
			case "m":
				v.markVal(f.get(0));
				break;
			case "i":
				v.longVal(Integer.parseInt(f.get(0)));
				break;
			case "n":
				v.numberVal(Float.parseFloat(f.get(0)));
				break;
			case "v":
				v.valueVal(f.get(0));
				break;
			case "s":
				v.stringVal(f.get(0));
				break;
			case "ml": {
				String[] strings = f.get(1).split("\\|", -1);
				short current = Short.parseShort(f.get(0));
				if (current < 0 || current >= strings.length) {
					throw new IllegalArgumentException("ml: current language out of range");
				}
				v.mlstringVal(new MLString(f.size() > 2, address(f, 2), strings, current));
				break;
			}
			case "cls":
				v.classVal(new CxClass(f.size() > 2, address(f, 2), f.get(1), f.get(0)));
				break;
			case "coll":
				v.collVal(new CollectionClass(f.size() > 2, address(f, 2), f.get(0), Integer.parseInt(f.get(1))));
				break;
			default:
				throw new IllegalArgumentException("unknown value kind " + kind);
			}
			return v;
		}

		private static String address(List<String> fields, int index) {
			return fields.size() > index ? fields.get(index) : "";
		}

		/** Colon-separated fields up to a blank or ')'; a field in quotes may hold both. */
		private List<String> fields() {
			List<String> fields = new ArrayList<>();
			while (true) {
				StringBuilder b = new StringBuilder();
				if (pos < text.length() && text.charAt(pos) == '"') {
					int end = text.indexOf('"', pos + 1);
					if (end < 0) {
						throw new IllegalArgumentException("unclosed quote");
					}
					b.append(text, pos + 1, end);
					pos = end + 1;
				} else {
					while (pos < text.length() && ":) \t".indexOf(text.charAt(pos)) < 0) {
						b.append(text.charAt(pos++));
					}
				}
				fields.add(b.toString());
				if (pos < text.length() && text.charAt(pos) == ':') {
					pos++;
				} else {
					return fields;
				}
			}
		}
	}
}
