package u3;

/** Stand-in for the JSON DataEncoder the upload backend uses, holding its configuration. */
public class d_2 implements s3.a_2 {
    public final e_2 a;

    public d_2(e_2 config) {
        this.a = config;
    }
}
