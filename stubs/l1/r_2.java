package l1;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in continuation constants of Remote Config. */
public final class r_2 {
    /** After defaults were put: completes with no value. */
    @SuppressWarnings("rawtypes")
    public static final SuccessContinuation m = result -> Tasks.forResult(null);
}
