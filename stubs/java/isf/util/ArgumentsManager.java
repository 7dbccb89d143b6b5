// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Argumentos de linea de comandos: "-flag valor" o "-flag" (sin valor).
 * Un argumento con valor y sin valor por defecto es obligatorio.
 */
public class ArgumentsManager {
	public static final int TYPE_STRING = 0;
	public static final int TYPE_FLAG = 1;
	public static final int TYPE_INTEGER = 2;

	public static class ArgumentInfo {
		final String name_;
		final String description_;
		final String flag_;
		final String altFlag_;
		final String valueName_;
		final Object defaultValue_;
		final int type_;

		public ArgumentInfo(String name, String description, String flag, String altFlag,
				String valueName, Object defaultValue, int type, boolean last) {
			name_ = name;
			description_ = description;
			flag_ = flag;
			altFlag_ = altFlag;
			valueName_ = valueName;
			defaultValue_ = defaultValue;
			type_ = type;
		}

		boolean matches(String flag) {
			return flag.equals(flag_) || flag.equals(altFlag_);
		}
	}

	private final ArgumentInfo[] infos_;
	private final char prefix_;
	private final Map<String, String> values_ = new HashMap<>();
	private boolean wellFormed_ = true;

	public ArgumentsManager(ArgumentInfo[] infos, char prefix, String[] args) {
		infos_ = infos;
		prefix_ = prefix;
		for (int i = 0; i < args.length; i++) {
			ArgumentInfo info = (args[i].length() > 1 && args[i].charAt(0) == prefix) ? find(args[i].substring(1)) : null;
			if (info == null) {
				wellFormed_ = false;
			} else if (info.type_ == TYPE_FLAG) {
				values_.put(info.name_, "");
			} else if (i + 1 < args.length) {
				values_.put(info.name_, args[++i]);
			} else {
				wellFormed_ = false;
			}
		}
	}

	private ArgumentInfo find(String flag) {
		for (ArgumentInfo info : infos_) {
			if (info.matches(flag)) {
				return info;
			}
		}
		return null;
	}

	/** false si sobra o falta algo: argumentos desconocidos, o obligatorios sin dar. */
	public boolean checkMandatory() {
		if (!wellFormed_) {
			return false;
		}
		for (ArgumentInfo info : infos_) {
			if (info.type_ != TYPE_FLAG && info.defaultValue_ == null && !values_.containsKey(info.name_)) {
				return false;
			}
		}
		return true;
	}

	public boolean isPresentValue(String name) {
		return values_.containsKey(name);
	}

	/** Valor convertido a su tipo, o el valor por defecto. */
	public Object getValue(String name) {
		for (ArgumentInfo info : infos_) {
			if (info.name_.equals(name)) {
				String value = values_.get(name);
				if (value == null) {
					return info.defaultValue_;
				}
				return (info.type_ == TYPE_INTEGER) ? (Object) Integer.valueOf(value.trim()) : value;
			}
		}
		return null;
	}

	public void printUsageAndDescriptions(PrintStream out, String className, String description) {
		StringBuilder usage = new StringBuilder("Usage: java " + className);
		StringBuilder lines = new StringBuilder();
		for (ArgumentInfo info : infos_) {
			String arg = prefix_ + info.flag_ + (info.valueName_ == null ? "" : " <" + info.valueName_ + ">");
			boolean optional = info.type_ == TYPE_FLAG || info.defaultValue_ != null;
			usage.append(optional ? " [" + arg + "]" : " " + arg);
			lines.append("\n  ").append(arg);
			if (info.altFlag_ != null) {
				lines.append(", ").append(prefix_).append(info.altFlag_);
			}
			lines.append("\t").append(info.description_);
			if (info.defaultValue_ != null) {
				lines.append(" (default ").append(info.defaultValue_).append(")");
			}
		}
		out.println(usage + "\n" + description + "\n" + lines);
	}
}
