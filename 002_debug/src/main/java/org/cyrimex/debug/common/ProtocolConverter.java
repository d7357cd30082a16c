/*
 * Translates debug data between the v1 and v2 protocol types so that DebuggeeAdapter can serve a
 * v1-only debuggee through a v2-shaped interface. The upgrade overloads build v2 objects from v1
 * ones, recursing from call stacks into frames, positions and typed values. downgrade goes the
 * other way for breakpoints and their code positions. Each method builds a new object and copies
 * the fields across one by one.
 */
package org.cyrimex.debug.common;

import org.cyrimex.debug.shared.Breakpoint;
import org.cyrimex.debug.shared.v2.CodePosition;
import org.cyrimex.debug.shared.v2.CollectionClass;
import org.cyrimex.debug.shared.v2.CxClass;
import org.cyrimex.debug.shared.v2.MLString;
import org.cyrimex.debug.shared.v2.StackFrame;
import org.cyrimex.debug.shared.v2.TypedValue;
import org.cyrimex.debug.shared.v2.Variable;

public class ProtocolConverter {

    public static StackFrame[] upgrade(org.cyrimex.debug.shared.StackFrame[] callStack) {
        // Keeps order and length, so an empty stack gives an empty array; a null array would throw
        // when its length is read.
        StackFrame[] result = new StackFrame[callStack.length];
        
        for (int i=0; i<callStack.length; i++) {
            result[i] = upgrade(callStack[i]);
        }

        return result;
    }

    public static StackFrame upgrade(org.cyrimex.debug.shared.StackFrame stackFrame) {
        StackFrame result = new StackFrame();

        result.ivModule = stackFrame.ivModule;
        result.command = stackFrame.command;
        result.request = upgrade(stackFrame.request);
        result.ivStack = upgrade(stackFrame.ivStack);

        // Only module, command, request and stack are carried over, and the three variable lists
        // become empty arrays so v2 consumers get them non-null.
        result.localVariables = new Variable[0];
        result.moduleVariables = new Variable[0];
        result.globalVariables = new Variable[0];
        
        return result;
    }

    public static CodePosition upgrade(org.cyrimex.debug.shared.CodePosition request) {
        return new CodePosition(request.file, request.requestName, request.line, request.col, request.length);        
    }

    public static TypedValue[] upgrade(org.cyrimex.debug.shared.TypedValue[] ivStack) {
        TypedValue[] result = new TypedValue[ivStack.length];

        for (int i=0; i<ivStack.length; i++ ) {
            result[i] = upgrade(ivStack[i]);
        }
        
        return result;
    }

    public static TypedValue upgrade(org.cyrimex.debug.shared.TypedValue typedValue) {
        TypedValue result = new TypedValue();
        
        // The union branch is chosen by the source discriminator. Each case copies into the
        // same-named v2 branch, converting nested MLString, CxClass, CollectionClass or vector
        // values on the way.
        switch (typedValue.discriminator().value()) {
            case (0): result.constantVal(typedValue.constantVal());
                break;
            case (1): result.markVal(typedValue.markVal());
                break;
            case (2): result.longVal(typedValue.longVal());
                break;
            case (3): result.numberVal(typedValue.numberVal());
                break;
            case (4): result.valueVal(typedValue.valueVal());
                break;
            case (5): result.stringVal(typedValue.stringVal());
                break;
            case (6): result.mlstringVal(upgrade(typedValue.mlstringVal()));
                break;
            case (7): result.classVal(upgrade(typedValue.classVal()));
                break;
            case (8): result.collVal(upgrade(typedValue.collVal()));
                break;
            // Vector elements are TypedValues, so this recurses through the array overload.
            case (9): result.vectorVal(upgrade(typedValue.vectorVal()));
                break;
        }
        return result;
    }

    public static MLString upgrade(org.cyrimex.debug.shared.MLString mlString) {
        return new MLString(mlString.isPersistent, mlString.address, mlString.strings, mlString.currentLanguage);
    }

    public static CxClass upgrade(org.cyrimex.debug.shared.CxClass cxClass) {
        return new CxClass(cxClass.isPersistent, cxClass.address, cxClass.description, cxClass.classname);
    }

    public static CollectionClass upgrade(org.cyrimex.debug.shared.CollectionClass collectionClass) {
        return new CollectionClass(collectionClass.isPersistent, collectionClass.address, collectionClass.description, collectionClass.cardinality);
    }

    public static Breakpoint downgrade(org.cyrimex.debug.shared.v2.Breakpoint bp) {
        // The v1 breakpoint is built from the downgraded position alone.
        return new Breakpoint(downgrade(bp.position));
    }

    public static org.cyrimex.debug.shared.CodePosition downgrade(CodePosition position) {
        // The v2 line, column and length are cast to short, which keeps only their low 16 bits;
        // for example, a line of 40000 becomes -25536 in the v1 position.
        return new org.cyrimex.debug.shared.CodePosition(position.file,
                position.requestName, 
                (short)position.line, 
                (short)position.col, 
                (short)position.length);
    }

}
