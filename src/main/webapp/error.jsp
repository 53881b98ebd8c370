<html><head><title>${requestScope['error-title']}</title></head>
<body>
<h2>${requestScope['error-title']}</h2>
<p style="color: red">${requestScope['error-msg']}</p>
<p><a href="${requestScope['return-page']}">Go Back</a></p>
</body></html>
