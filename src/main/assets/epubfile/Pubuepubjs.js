// Page script of the EPUB reader (NAEpubWebview): shows a chapter in #content laid out in columns of one
// screen each (one page), and answers the reader's calls with return values and the HTMLOUT callbacks.
// Pages run left to right; in vertical text (body writing-mode vertical-rl) they run top to bottom.
// Marks are spans of the class the reader names, with their id in data-mark; their offsets count
// characters of the chapter text from the start of #content.

var pageColumns = 1;
var SEPARATOR = '@$#';

function report(name, value) {
    if (window.HTMLOUT && HTMLOUT[name]) HTMLOUT[name](String(value));
    return value;
}

function content() {
    return document.getElementById('content');
}

function isVertical() {
    return /vertical/.test(window.getComputedStyle(document.body).writingMode || '');
}

// One page is one screen: its width, or its height in vertical text.
function pageSize() {
    return isVertical() ? window.innerHeight : window.innerWidth;
}

function layoutPages() {
    var c = content(), margin = 16, page = pageSize();
    document.body.style.margin = '0';
    c.style.boxSizing = 'border-box';
    c.style.columnGap = c.style.webkitColumnGap = (2 * margin) + 'px';
    c.style.columnWidth = c.style.webkitColumnWidth = (page / pageColumns - 2 * margin) + 'px';
    if (isVertical()) {
        c.style.width = window.innerWidth + 'px';
        c.style.height = 'auto';
        c.style.padding = margin + 'px 0';
    } else {
        c.style.height = window.innerHeight + 'px';
        c.style.width = 'auto';
        c.style.padding = '0 ' + margin + 'px';
    }
}

function pageCount() {
    var d = document.documentElement;
    var size = isVertical() ? d.scrollHeight : d.scrollWidth;
    return Math.max(1, Math.ceil(size / pageSize() - 0.01));
}

// The page an element starts on.
function pageOf(el) {
    var r = el.getBoundingClientRect();
    var at = isVertical() ? r.top + window.scrollY : r.left + window.scrollX;
    return Math.max(0, Math.floor((at + 1) / pageSize()));
}

function scrollOffset(page) {
    return page * pageSize();
}

function showingContent(html, chapter, folder) {
    content().innerHTML = html;
    layoutPages();
    window.scrollTo(0, 0);
    return report('ShowingContentCallback', chapter);
}

function evaluatePageCounts(html, chapter, folder) {
    content().innerHTML = html;
    layoutPages();
    return report('EvaluatePageCountsCallback', pageCount());
}

function evaluatePageCountsForPreview(html, chapter, folder) {
    return evaluatePageCounts(html, chapter, folder);
}

function getPageCount() {
    return report('GetPageCountCallback', pageCount());
}

// Scrolls to the page; answers the scroll position in device pixels as "x,y".
function go2Page(page) {
    var offset = scrollOffset(page), ratio = window.devicePixelRatio || 1;
    if (isVertical()) window.scrollTo(0, offset); else window.scrollTo(offset, 0);
    var px = Math.round(offset * ratio);
    return report('GotoPageCallback', isVertical() ? '0,' + px : px + ',0');
}

// 1 shows one column a screen, 2 two.
function paginate(direction) {
    pageColumns = direction == 2 ? 2 : 1;
    layoutPages();
    return pageColumns;
}

// The size in device pixels, as the reader keeps it.
function setTextSize(size) {
    document.body.style.fontSize = (size / (window.devicePixelRatio || 1)) + 'px';
    layoutPages();
    return size;
}

function setHrefColor(color) {
    var links = document.getElementsByTagName('a');
    for (var i = 0; i < links.length; i++) links[i].style.color = color;
    return links.length;
}

function setupMediaListener() {
    var media = document.querySelectorAll('video, audio');
    for (var i = 0; i < media.length; i++) media[i].controls = true;
    return media.length;
}

function fitImageSizeInDeviceScreen() {
    var images = document.querySelectorAll('img, svg, image');
    for (var i = 0; i < images.length; i++) {
        images[i].style.maxWidth = (window.innerWidth - 32) + 'px';
        images[i].style.maxHeight = (window.innerHeight - 32) + 'px';
    }
    return images.length;
}

function mediaSource(el) {
    if (el.currentSrc) return el.currentSrc;
    if (el.src) return el.src;
    var source = el.querySelector ? el.querySelector('source') : null;
    return source ? source.src : '';
}

// What is under a tap at view pixels x, y: "class,mark id,tag" and for media and images ",source".
function tapOnElementClassAndTag(x, y) {
    var ratio = window.devicePixelRatio || 1;
    var el = document.elementFromPoint(x / ratio, y / ratio), result = ',,';
    for (var e = el; e && e.nodeType == 1; e = e.parentNode) {
        var tag = e.tagName.toUpperCase();
        if (e.getAttribute('data-mark') != null) {
            result = e.className + ',' + e.getAttribute('data-mark') + ',' + tag;
            break;
        }
        if (tag == 'VIDEO' || tag == 'AUDIO' || tag == 'IFRAME' || tag == 'IMG' || tag == 'IMAGE') {
            var src = tag == 'IMAGE' ? new URL(e.href.baseVal, document.baseURI).href : mediaSource(e);
            result = String(e.className).replace(/,/g, ' ') + ',,' + tag + ',' + src.replace(/,/g, '%2C');
            break;
        }
    }
    if (result == ',,' && el) result = String(el.className).replace(/,/g, ' ') + ',,' + el.tagName;
    return report('CheckTapOnClassAndTagCallback', result);
}

// ---- text positions: character offsets in the chapter text ----

function textNodes() {
    var walker = document.createTreeWalker(content(), NodeFilter.SHOW_TEXT, null, false), nodes = [];
    while (walker.nextNode()) nodes.push(walker.currentNode);
    return nodes;
}

function offsetOf(node, offset) {
    var nodes = textNodes(), at = 0;
    for (var i = 0; i < nodes.length; i++) {
        if (nodes[i] == node) return at + offset;
        at += nodes[i].nodeValue.length;
    }
    return at;
}

// Wraps the text from start to end (chapter offsets) in spans of the class; id goes in data-mark.
function wrapText(start, end, className, id) {
    var nodes = textNodes(), at = 0, first = null;
    for (var i = 0; i < nodes.length; i++) {
        var node = nodes[i], length = node.nodeValue.length;
        var from = Math.max(start - at, 0), to = Math.min(end - at, length);
        at += length;
        if (from >= to) continue;
        if (to < length) node.splitText(to);
        if (from > 0) node = node.splitText(from);
        var span = document.createElement('span');
        span.className = className;
        if (id) span.setAttribute('data-mark', id);
        node.parentNode.insertBefore(span, node);
        span.appendChild(node);
        if (!first) first = span;
    }
    return first;
}

function unwrap(spans) {
    for (var i = spans.length - 1; i >= 0; i--) {
        var span = spans[i], parent = span.parentNode;
        while (span.firstChild) parent.insertBefore(span.firstChild, span);
        parent.removeChild(span);
        parent.normalize();
    }
}

function marks(className, id) {
    var found = [], spans = document.getElementsByClassName(className);
    for (var i = 0; i < spans.length; i++) {
        if (id == null || spans[i].getAttribute('data-mark') == id) found.push(spans[i]);
    }
    return found;
}

function getSelText() {
    return report('GetSelectedTextCallback', window.getSelection().toString());
}

// Marks the selected text with the class; the reader names the mark with addUri once stored.
// Answers: class, start path, start path, node type, start offset, place in chapter, node type,
// end offset, text.
function highLightSel(className) {
    var selection = window.getSelection();
    if (selection.rangeCount == 0) return report('HighLightSelCallback', '');
    var range = selection.getRangeAt(0), text = selection.toString();
    var start = offsetOf(range.startContainer, range.startOffset), end = offsetOf(range.endContainer, range.endOffset);
    var span = wrapText(start, end, className, null);
    selection.removeAllRanges();
    var place = span ? pageOf(span) / pageCount() : 0;
    var path = "//*[@id='content']";
    return report('HighLightSelCallback', [className, path, path, 3, start, place, 3, end, text].join(SEPARATOR));
}

// Gives the marks of the class still without an id the id the reader stored them under.
function addUri(className, id) {
    var spans = marks(className, null), named = 0;
    for (var i = 0; i < spans.length; i++) {
        if (spans[i].getAttribute('data-mark') == null) {
            spans[i].setAttribute('data-mark', id);
            named++;
        }
    }
    return named;
}

// Marks a stored highlight or note again: by its offsets when they still hold its text, otherwise
// at the first place the text occurs.
function addUserMarkSpan(startContainer, startOffset, endContainer, endOffset, text, note, className, id) {
    if (marks(className, id).length > 0) return id;
    var all = content().textContent, start = parseInt(startOffset, 10), end = parseInt(endOffset, 10);
    if (isNaN(start) || isNaN(end) || (text && all.substring(start, end) != text)) {
        start = text ? all.indexOf(text) : -1;
        end = start + (text ? text.length : 0);
    }
    if (start < 0 || end <= start) return '';
    wrapText(start, end, className, id);
    return id;
}

function removeHLOrNote(className, id) {
    unwrap(marks(className, id));
    return id;
}

// The page of a mark; the class and id are the last two of the eight arguments.
function searchPos() {
    var found = marks(arguments[6], arguments[7]);
    return report('SearchUserMarkPageCallback', found.length > 0 ? pageOf(found[0]) : 0);
}

// Marks the first place of the keyword (class "keyword") and answers its page.
function searchKeywordPos(keyword) {
    removeMarkKeyword();
    var start = keyword ? content().textContent.indexOf(keyword) : -1;
    if (start < 0) return 0;
    return pageOf(wrapText(start, start + keyword.length, 'keyword', null));
}

function removeMarkKeyword() {
    unwrap(marks('keyword', null));
    return 0;
}

function searchAnchorPos(anchorId) {
    var el = document.getElementById(anchorId) || document.getElementsByName(anchorId)[0];
    return report('GetAnchorPagePageCallback', el ? pageOf(el) : 0);
}

// The notes on a page and where they are on screen, in device pixels: page, count, then for each
// note its id and its left and top (vertical text: its top and left).
function getClassAtPageNote(page, className) {
    var ratio = window.devicePixelRatio || 1, parts = [page, 0], spans = marks(className, null), seen = {};
    for (var i = 0; i < spans.length; i++) {
        var id = spans[i].getAttribute('data-mark');
        if (id == null || seen[id] || pageOf(spans[i]) != page) continue;
        seen[id] = true;
        var r = spans[i].getBoundingClientRect(), left = Math.round(r.left * ratio), top = Math.round(r.top * ratio);
        parts.push(id, isVertical() ? top : left, isVertical() ? left : top);
        parts[1]++;
    }
    return report('GetNotePosCallback', parts.join(SEPARATOR));
}

// The text shown on the current page (to be read aloud), up to the chapter's end on its last page.
function getAllTextInColumn(lastPage) {
    var nodes = textNodes(), text = '', page = Math.round((isVertical() ? window.scrollY : window.scrollX) / pageSize());
    for (var i = 0; i < nodes.length; i++) {
        var range = document.createRange();
        range.selectNodeContents(nodes[i]);
        var r = range.getBoundingClientRect();
        var at = Math.floor(((isVertical() ? r.top + window.scrollY : r.left + window.scrollX) + 1) / pageSize());
        if (at == page || (lastPage && at > page)) text += nodes[i].nodeValue;
    }
    return text;
}
