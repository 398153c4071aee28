// Token ("tk" parameter) of a translate request for the text to translate.
// Rule: h starts at 0; for each UTF-16 code unit c of the text, h = (h * 31 + c) mod 1000003;
// the token is "<h>.<text length>". The translate stand-in recomputes it from q.
function token(text) {
    var h = 0;
    for (var i = 0; i < text.length; i++) {
        h = (h * 31 + text.charCodeAt(i)) % 1000003;
    }
    return [h, text.length].join(".");
}
