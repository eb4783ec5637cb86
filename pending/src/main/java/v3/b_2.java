package v3;

import g3.j_2;
import g3.t_2;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings({"unchecked", "rawtypes"})
public class b_2 {

    // Shared constant built only from Object.class types, one j_2 entry and null final arguments.
    public final static t_2<?, ?, ?> c =
            new t_2(Object.class, Object.class, Object.class,
                    Collections.singletonList(new j_2(Object.class, Object.class, Object.class,
                            Collections.emptyList(),
                            new s3.d_2<>(),
                            null)),
                    null
                    );

    public final n.a_2<a4.j_2, t_2<?, ?, ?>> a = new n.a_2<>();
    // AtomicReference lets the held a4.j_2 be swapped without locking.
    public final AtomicReference<a4.j_2> b = new AtomicReference<>();

}
