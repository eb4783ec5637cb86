package v3;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings({"unchecked", "rawtypes"})
public class LoadPathCache {

    // Shared constant built only from Object.class types, one DecodePath entry and null final arguments.
    public final static LoadPath<?, ?, ?> NO_PATHS_SIGNAL =
            new LoadPath(Object.class, Object.class, Object.class,
                    Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class,
                            Collections.emptyList(),
                            new UnitTranscoder<>(),
                            null)),
                    null
                    );

    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    // AtomicReference lets the held MultiClassKey be swapped without locking.
    public final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

}
