package app.worktag;

import java.util.List;

/** Looks up the tags of a WorkManager work spec. */
public interface WorkTagLookup {
    List<String> getTagsForWorkSpec(String workSpecId);
}
