// The yellow pages' one script: lists the entries the core's JavaScript interface finds for a
// keyword or phone-pad digits, each with a call button.
function param(name) {
    var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1].replace(/\+/g, ' ')) : '';
}

function show(keyword) {
    var list = document.getElementById('list');
    list.innerHTML = '';
    var entries = JSON.parse(CTKJavaScriptHandler.queryYellowPage(keyword || ''));
    if (!entries.length) {
        list.appendChild(document.createElement('li')).textContent = '没有找到相关号码';
    }
    entries.forEach(function (entry) {
        var item = list.appendChild(document.createElement('li'));
        item.appendChild(document.createElement('span')).textContent = entry.name + ' ' + entry.phone;
        var call = item.appendChild(document.createElement('button'));
        call.textContent = '拨打';
        call.onclick = function () { CTKJavaScriptHandler.callPhone(entry.phone); };
    });
}

function search(form) {
    show(form.query.value);
    return false;
}
