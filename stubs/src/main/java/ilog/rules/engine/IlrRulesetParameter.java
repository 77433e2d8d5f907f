// Stand-in for the rule engine's ruleset parameter: one "in|out|inout TYPE NAME;" line of a ruleset signature.
package ilog.rules.engine;

public class IlrRulesetParameter {

	public static final int IN = 1;
	public static final int OUT = 2;
	public static final int INOUT = 3;

	private final int kind;
	private final Type type;
	private final String name;

	IlrRulesetParameter(int kind, String typeName, String name) {
		this.kind = kind;
		this.type = new Type(typeName);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** IN, OUT or INOUT. */
	public int getKind() {
		return kind;
	}

	public Type getType() {
		return type;
	}

	/** No modifiers are written in the signature. */
	public int getModifier() {
		return 0;
	}

	/** A parameter type as written in the signature. */
	public static class Type {

		private final String name;

		Type(String name) {
			this.name = name;
		}

		public String getFullyQualifiedName() {
			return name;
		}
	}
}
