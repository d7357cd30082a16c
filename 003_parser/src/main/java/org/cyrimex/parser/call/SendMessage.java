package org.cyrimex.parser.call;

import java.util.Collection;
import java.util.HashSet;

import org.antlr.runtime.tree.Tree;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;

/**
 * Two sends are equal only when both name and tree position match, so the same message sent from
 * two places stays two distinct calls.
 */
public class SendMessage extends AbstractModuleCallObject {

    /**
     * the name of the send message call
     */
    private final String name;

    /**
     * the position of the send message call
     */
    private final CyriMexTree position;

    /**
     * Creates a SendMessage call object, which represents an outgoing message.
     *
     * @param model the model containing the module
     * @param sendMsgTree the tree of the send message call
     * @param module the module which sends the message
     */
    public SendMessage(CyriMexModel model, CyriMexTree sendMsgTree, Module module) {
        super(model, module);
        this.name = getName(sendMsgTree);
        this.position = sendMsgTree;
    }

    /**
     * Overrides the calls-method to replace {@link ProxyMessage} objects in the "normal" results with their
     * real counterparts.
     *
     * @return a collection of calls this object calls, without containing any proxy messages
     */
    @Override
    public Collection<CallObject> calls() {

        // Copies into a new set so that adding and removing below never changes the collection the
        // superclass holds.
        Collection<CallObject> calls = new HashSet<>(super.calls());

        // Changes are collected apart and applied after the loop, because changing the set while
        // iterating it would throw ConcurrentModificationException.
        Collection<CallObject> callsToRemove = new HashSet<>();
        Collection<CallObject> callsToAdd = new HashSet<>();

        for (CallObject call : calls) {

            if (call instanceof ProxyMessage) {

                callsToRemove.add(call);
                // Only one level is resolved: if a proxy's calls hold further proxies, those stay
                // in the result.
                callsToAdd.addAll(call.calls());
            }
        }

        calls.removeAll(callsToRemove);
        calls.addAll(callsToAdd);

        return calls;
    }

    /**
     * Determines the name of this message.
     *
     * @param sendMsgTree the tree of the send message call
     * @return {@code SendMsg(params)} where params is a comma-separated list of the parameters
     */
    public static String getName(final CyriMexTree sendMsgTree) {

        String result = "SendMsg(";

        // Child 0 is not a parameter and is skipped. With children [x, A, B] the name is
        // "SendMsg(A, B)".
        for (int i = 1; i < sendMsgTree.getChildCount(); i++) {

            Tree param = sendMsgTree.getChild(i);

            // For type 139 or a MESSAGE symbol, the name comes from the node's first child rather
            // than the node itself.
            if (param.getType() == CyriMexParser.MESSAGE_ID
                    || ((CyriMexTree)param).getSymbolType() == SymbolType.MESSAGE) {

                result += param.getChild(0).getText();

            } else if (param.getChildCount() == 0) {

                // symbol usages (type 143) are left out of the name
                if (param.getType() != CyriMexParser.NIL) {
                    result += param.getText();
                }
            } else {

                ParserLogging.getDefault().log("Unexpected SendMsg-parameter: " + param);
            }

            // The closing parenthesis is written only after the last child.
            if (i < sendMsgTree.getChildCount() - 1) {
                result += ", ";
            } else {
                result += ")";
            }
        }

        return result;
    }

    @Override
    public String getDescription() {
        return getModule().getName() + "::" + name;
    }

    @Override
    public CyriMexTree getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object obj) {
        // The module is not compared, matching hashCode, which uses only name and position.
        if (obj instanceof SendMessage) {
            SendMessage msg = (SendMessage) obj;
            return (this.name.equals(msg.name) && this.position.equals(msg.position));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode() + position.hashCode();
    }
}
