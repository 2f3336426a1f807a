// Page script of the EPUB reader for vertical text: the same script (Pubuepubjs.js, next to this file), which
// pages top to bottom once the page's body is written vertical-rl.
document.write('<script type="text/javascript" src="Pubuepubjs.js"></script>');
