package backend;

/** Creates the per-backend creation context (Firestore/datatransport CreationContextFactory). */
public interface ContextFactory {
    Object create(String backendName);
}
