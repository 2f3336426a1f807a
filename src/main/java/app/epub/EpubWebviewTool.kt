package app.epub

/**
 * Per-webview tool object that NAEpubWebview creates with each instance. No caller in the tree
 * reads any member of it yet; the static webview helpers live in NAEpubWebview's companion.
 */
class EpubWebviewTool
