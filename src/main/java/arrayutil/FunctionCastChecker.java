/*
 * Checks that an object is a Kotlin function of the expected arity before a caller casts it, and
 * throws a ClassCastException with a readable message otherwise.
 */
package arrayutil;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Function;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function12;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function20;
import kotlin.jvm.functions.Function21;
import kotlin.jvm.functions.Function22;

public class FunctionCastChecker {
    public static Object checkFunctionArity(Object obj, int arity) {
        // Null always passes, and an object that is not a Function always fails. A LambdaArity
        // reports its own arity. Any other function takes the first of Function0 to Function22 it
        // implements, tested in ascending order, or -1 if none matches. For example, a Function2
        // checked against 2 is returned, while against 3 it throws. An object implementing both
        // Function1 and Function2 counts as arity 1.
        if (obj == null || ((obj instanceof Function) && (obj instanceof LambdaArity ? ((LambdaArity) obj).getArity() : obj instanceof Function0 ? 0 : obj instanceof Function1 ? 1 : obj instanceof Function2 ? 2 : obj instanceof Function3 ? 3 : obj instanceof Function4 ? 4 : obj instanceof Function5 ? 5 : obj instanceof Function6 ? 6 : obj instanceof Function7 ? 7 : obj instanceof Function8 ? 8 : obj instanceof Function9 ? 9 : obj instanceof Function10 ? 10 : obj instanceof Function11 ? 11 : obj instanceof Function12 ? 12 : obj instanceof Function13 ? 13 : obj instanceof Function14 ? 14 : obj instanceof Function15 ? 15 : obj instanceof Function16 ? 16 : obj instanceof Function17 ? 17 : obj instanceof Function18 ? 18 : obj instanceof Function19 ? 19 : obj instanceof Function20 ? 20 : obj instanceof Function21 ? 21 : obj instanceof Function22 ? 22 : -1) == arity)) {
            return obj;
        }
        // The message is the object's class name, then " cannot be cast to ", then
        // kotlin.jvm.functions.Function followed by the arity, for example ending in Function3.
        String str = "kotlin.jvm.functions.Function";
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(arity);
        String target = sb.toString();
        String str2 = " cannot be cast to ";
        StringBuilder sb2 = new StringBuilder();
        sb2.append(obj.getClass().getName());
        sb2.append(str2);
        sb2.append(target);
        ClassCastException classCastException = new ClassCastException(sb2.toString());
        // Removes the stack frames up to this class, so the trace starts at the caller that
        // requested the cast.
        Intrinsics.sanitizeStackTrace(classCastException, FunctionCastChecker.class.getName());
        throw classCastException;
    }
}
