package local;

import android.util.SparseArray;

import model.DocVersion;
import model.StoredDocument;
import model.DocumentKey;
import com.google.firebase.Timestamp;

import java.util.List;

import mutation.Mutation;
import mutation.WriteBatch;
import token.StreamToken;

/** The local store: queued writes, stored remote documents and the active targets (Firestore's LocalStore). */
public class LocalDocumentStore {
    /** Read by holders before using the store, which loads this class first. */
    public static int TAG;

    public final MutationQueue mutationQueue;
    public final RemoteDocuments remoteDocuments;
    public final DocumentResolver documentResolver;
    public final SparseArray<TargetSnapshot> targetSnapshots = new SparseArray<>();

    public LocalDocumentStore(MutationQueue mutationQueue, RemoteDocuments remoteDocuments, DocumentResolver documentResolver) {
        this.mutationQueue = mutationQueue;
        this.remoteDocuments = remoteDocuments;
        this.documentResolver = documentResolver;
    }

    public interface MutationQueue {
        void acknowledgeBatch(WriteBatch batch, StreamToken streamToken);

        void removeBatch(WriteBatch batch);

        void performConsistencyCheck();

        /** Queues a new batch of local writes made at localWriteTime and returns it. */
        WriteBatch addBatch(Timestamp localWriteTime, List<Mutation> baseMutations, List<Mutation> mutations);
    }

    public interface RemoteDocuments {
        StoredDocument get(DocumentKey key);

        void add(StoredDocument document, DocVersion readTime);
    }
}
